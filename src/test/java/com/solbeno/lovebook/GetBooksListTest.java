/*
 * Calls GetBooksList directly, with no screen, and checks what each query returns by book id. It
 * covers paging by page and size, filtering, text search, popularity order, the random today and
 * like sets with the property they carry, and chapter paging with each chapter's local file path.
 * The second test stops the server and expects every call it makes to return an empty list rather
 * than throw.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IOHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The book lists' rules, from the client through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GetBooksListTest extends AppTest {
	private final GetBooksList books = new GetBooksList();

	/**
	 * Maps books to their ids in list order, so a whole result can be compared with one List.of.
	 */
	static List<Integer> ids(List<Book> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Book book : list) {
			ids.add(book.getBook_id());
		}
		return ids;
	}

	@Test
	public void pagesFilterSearchAndOrder() {
		// The first argument is the page and the second the page size. Page 1 of size 5 skips 5
		// books and gives ids 6–10; page 3 skips 15 and holds only id 16.
		assertEquals(List.of(6, 7, 8, 9, 10), ids(books.getJsonData(1, 5)));
		assertEquals(List.of(16), ids(books.getJsonData(3, 5)));
		// With 2 as the third argument, only ids 5, 6, 7 and 16 come back.
		assertEquals(List.of(5, 6, 7, 16), ids(books.getJsonDataById(0, 15, 2)));
		assertEquals(List.of(10, 15), ids(books.getJsonDataByContent(0, 15, "萧寒")));
		assertEquals(List.of(14), ids(books.getJsonDataByContent(0, 15, "面包")));
		List<Book> boutique = books.getNovelBoutiqueJsonData(0, 15);
		// Each adjacent pair is compared, so the whole list is non-increasing. Popularity is a
		// string, so it is parsed to compare it as a number.
		for (int i = 1; i < boutique.size(); i++) {
			assertTrue(Integer.parseInt(boutique.get(i - 1).getBook_popularity()) >= Integer
					.parseInt(boutique.get(i).getBook_popularity()));
		}
		List<Book> today = books.getTodayRandomJsonData(0, 9);
		// A set of the nine ids still has nine entries, so the random picks hold no repeats.
		assertEquals(9, new HashSet<Integer>(ids(today)).size());
		assertEquals("today", today.get(0).getBook_property());
		assertEquals("like", books.getLikeRandomJsonData(0, 9).get(8).getBook_property());

		// Page 1 of size 10 for book 13 holds orders 11 and 12. Each local_url is FILE_ROOT, the
		// book id, a slash, then id_order, for example "13/13_11".
		List<Chapter> chapters = books.getJsonDataByBookId(1, 10, 13);
		assertEquals(2, chapters.size());
		assertEquals(11, chapters.get(0).getOrder());
		assertEquals(IOHelper.FILE_ROOT + "13/13_11", chapters.get(0).getLocal_url());
		// A size of -1 returns all twelve chapters.
		assertEquals(12, books.getJsonDataByBookId(0, -1, 13).size());
	}

	@Test
	public void serverDownGivesEmptyLists() {
		// With the server stopped, each of these calls returns an empty list.
		server.stop(0);
		assertEquals(0, books.getJsonData(0, 6).size());
		assertEquals(0, books.getJsonDataByContent(0, 15, "雪").size());
		assertEquals(0, books.getJsonDataByBookId(0, -1, 1).size());
	}
}
