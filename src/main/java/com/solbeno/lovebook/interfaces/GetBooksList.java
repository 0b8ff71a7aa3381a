package com.solbeno.lovebook.interfaces;

import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.utils.AppUtil;
import com.solbeno.lovebook.utils.IOHelper;
import com.solbeno.lovebook.utils.LogCat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Book lists from the book server, one HTTP GET a call; callers run it off the main thread.
 * page counts from 0 with limit rows a page. When the server can't be reached every call gives
 * an empty list, never null.
 */
public class GetBooksList {

	public List<Book> getJsonData(int page, int limit) {
		return books("books?" + paging(page, limit), null);
	}

	/**
	 * index is the category.
	 */
	public List<Book> getJsonDataById(int page, int limit, int index) {
		return books("books?" + paging(page, limit) + "&type=" + index, null);
	}

	/**
	 * Books whose name or author holds the content.
	 */
	public List<Book> getJsonDataByContent(int page, int limit, String content) {
		try {
			return books("books?" + paging(page, limit) + "&search="
					+ URLEncoder.encode(content, "UTF-8"), null);
		} catch (java.io.UnsupportedEncodingException e) {
			return new ArrayList<Book>();
		}
	}

	/**
	 * Random picks marked 'today', the property AFrag caches them under.
	 */
	public List<Book> getTodayRandomJsonData(int page, int limit) {
		return books("random?" + paging(page, limit), "today");
	}

	/**
	 * Random picks marked 'like'.
	 */
	public List<Book> getLikeRandomJsonData(int page, int limit) {
		return books("random?" + paging(page, limit), "like");
	}

	/**
	 * The boutique list, most popular first.
	 */
	public List<Book> getNovelBoutiqueJsonData(int page, int limit) {
		return books("boutique?" + paging(page, limit), null);
	}

	/**
	 * The book's chapters in order from 1; limit -1 gives all of them. Each carries the file it is
	 * cached in, by IOHelper's scheme.
	 */
	public List<Chapter> getJsonDataByBookId(int page, int limit, int bookId) {
		List<Chapter> list = new ArrayList<Chapter>();
		try {
			JSONArray array = new JSONArray(get("chapters?" + paging(page, limit) + "&book_id="
					+ bookId));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Chapter chapter = new Chapter();
				chapter.setBook_id(o.getInt("book_id"));
				chapter.setOrder(o.getInt("order"));
				chapter.setTitle(o.getString("title"));
				chapter.setUrl(o.getString("url"));
				chapter.setLocal_url(IOHelper.FILE_ROOT + bookId + "/" + bookId + "_"
						+ chapter.getOrder());
				list.add(chapter);
			}
		} catch (Exception e) {
			LogCat.log("获取章节失败：" + e);
		}
		return list;
	}

	private static String paging(int page, int limit) {
		return "page=" + page + "&limit=" + limit;
	}

	private static List<Book> books(String path, String property) {
		List<Book> list = new ArrayList<Book>();
		try {
			JSONArray array = new JSONArray(get(path));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Book book = new Book();
				book.setBook_id(o.getInt("book_id"));
				book.setBook_name(o.optString("book_name"));
				book.setBook_author(o.optString("book_author"));
				book.setBook_type(o.optString("book_type"));
				book.setBook_imgsrc(o.optString("book_imgsrc"));
				book.setBook_popularity(o.optString("book_popularity"));
				book.setBook_introduction(o.optString("book_introduction"));
				book.setBook_status(o.optString("book_status"));
				book.setBook_date(o.optString("book_date"));
				book.setBook_property(property);
				list.add(book);
			}
		} catch (Exception e) {
			LogCat.log("获取图书失败：" + e);
		}
		return list;
	}

	private static String get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(AppUtil.linkString + path)
				.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
