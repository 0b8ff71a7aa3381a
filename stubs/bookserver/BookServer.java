/*
 * Stand-in for the app's book server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver over the books in books.txt beside it (its covers all cover.png).
 * Runs by itself from the project's root, `java stubs/bookserver/BookServer.java [port]`, or
 * in-process through start(port). Every answer is worked out from that data per request:
 *   books?page&limit[&type=category][&search=text]  books by id, in a category, or whose name or
 *                                                    author holds the text
 *   random?limit                                     that many books picked at random
 *   boutique?page&limit                              books by popularity, most popular first
 *   chapters?book_id&page&limit                      a book's chapters from 1; limit -1 gives all
 *   chapter?book_id&order                            one chapter's text
 *   cover.png                                        the cover image
 * page counts from 0 with limit rows a page; the lists are JSON arrays.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookServer {
	private static final Path DIR = Paths.get("stubs", "bookserver");

	private static class Book {
		String[] fields; // id, category, name, author, popularity, status, introduction
		List<String[]> chapters = new ArrayList<>(); // title, text
	}

	private final List<Book> books = new ArrayList<>();

	private BookServer() throws IOException {
		Book book = null;
		for (String line : Files.readAllLines(DIR.resolve("books.txt"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#")) {
				continue;
			} else if (line.startsWith("B ")) {
				book = new Book();
				book.fields = line.substring(2).split("\\|");
				books.add(book);
			} else if (line.startsWith("C ")) {
				book.chapters.add(new String[] { line.substring(2), "" });
			} else if (book != null && !book.chapters.isEmpty()) {
				String[] chapter = book.chapters.get(book.chapters.size() - 1);
				chapter[1] += line + "\n";
			}
		}
	}

	public static HttpServer start(int port) throws IOException {
		final BookServer data = new BookServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				data.handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("book server on http://127.0.0.1:" + port + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		List<Book> list = new ArrayList<>();
		switch (path) {
		case "books":
			for (Book book : books) {
				String search = q.get("search");
				if ((!q.containsKey("type") || book.fields[1].equals(q.get("type")))
						&& (search == null || book.fields[2].contains(search)
								|| book.fields[3].contains(search))) {
					list.add(book);
				}
			}
			json(exchange, page(list, q), base);
			break;
		case "random":
			list.addAll(books);
			Collections.shuffle(list);
			json(exchange, list.subList(0, Math.min(list.size(), Integer.parseInt(q.get("limit")))),
					base);
			break;
		case "boutique":
			list.addAll(books);
			list.sort(Comparator.comparingInt((Book b) -> Integer.parseInt(b.fields[4])).reversed());
			json(exchange, page(list, q), base);
			break;
		case "chapters":
			Book book = book(q);
			List<Integer> orders = new ArrayList<>();
			for (int i = 1; book != null && i <= book.chapters.size(); i++) {
				orders.add(i);
			}
			StringBuilder out = new StringBuilder("[");
			for (int order : page(orders, q)) {
				out.append(out.length() > 1 ? "," : "").append("{\"book_id\":")
						.append(book.fields[0]).append(",\"order\":").append(order)
						.append(",\"title\":").append(quote(book.chapters.get(order - 1)[0]))
						.append(",\"url\":").append(quote(base + "chapter?book_id=" + book.fields[0]
								+ "&order=" + order)).append('}');
			}
			send(exchange, 200, "application/json", out.append(']').toString()
					.getBytes(StandardCharsets.UTF_8));
			break;
		case "chapter":
			book = book(q);
			int order = Integer.parseInt(q.get("order"));
			if (book == null || order < 1 || order > book.chapters.size()) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "text/plain; charset=UTF-8",
						book.chapters.get(order - 1)[1].getBytes(StandardCharsets.UTF_8));
			}
			break;
		case "cover.png":
			send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("cover.png")));
			break;
		default:
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private Book book(Map<String, String> q) {
		for (Book book : books) {
			if (book.fields[0].equals(q.get("book_id"))) {
				return book;
			}
		}
		return null;
	}

	private static <T> List<T> page(List<T> list, Map<String, String> q) {
		int limit = Integer.parseInt(q.get("limit"));
		if (limit < 0) {
			return list;
		}
		int from = Math.min(list.size(), Integer.parseInt(q.get("page")) * limit);
		return list.subList(from, Math.min(list.size(), from + limit));
	}

	private static void json(HttpExchange exchange, List<Book> list, String base)
			throws IOException {
		String[] names = { "book_id", "book_type", "book_name", "book_author", "book_popularity",
				"book_status", "book_introduction" };
		StringBuilder out = new StringBuilder("[");
		for (Book book : list) {
			out.append(out.length() > 1 ? ",{" : "{");
			for (int i = 0; i < names.length; i++) {
				out.append(quote(names[i])).append(':')
						.append(i == 0 ? book.fields[0] : quote(book.fields[i])).append(',');
			}
			out.append("\"book_imgsrc\":").append(quote(base + "cover.png")).append('}');
		}
		send(exchange, 200, "application/json",
				out.append(']').toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
