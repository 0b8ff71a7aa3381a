/*
 * Drives the book detail screen, BookListActivity, under Robolectric. detail() takes the first
 * book the client finds for 便利店, starts the screen with it as the "book" extra and waits for the
 * first ten chapter rows; each test then acts on that screen. The tests cover chapter paging and
 * pull-down refresh, the two toasts from the shelf button, and the two ways of opening a chapter.
 * Opening a chapter must save one row with book_property 'reading' in the KJDB "Book" table, which
 * reading() reads back, and must start an activity carrying a "chapter" extra.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A book's detail: header, chapters, 加入书架, a tapped chapter and 开始阅读.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest extends AppTest {

	/** The detail of the diary book (12 chapters), its first chapters page loaded. */
	static BookListActivity detail() {
		// get(0) throws if the search finds nothing, so the test fails here before any screen is
		// built.
		Book book = new GetBooksList().getJsonDataByContent(0, 1, "便利店").get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class);
		intent.putExtra("book", book);
		BookListActivity activity = Robolectric.buildActivity(BookListActivity.class, intent)
				.setup().get();
		ListView list = activity.findViewById(R.id.listview_booklist);
		// Ten rows is the first page. The book has twelve chapters, so the later loadMore adds
		// only the last two.
		waitFor(() -> rows(list) == 10);
		return activity;
	}

	/**
	 * Looks up rows by book_property. The tests read get(0), so a second 'reading' row would make
	 * their checks depend on row order.
	 */
	static List<Book> reading() {
		return KJDB.create(RuntimeEnvironment.getApplication(), "Book").findAllByWhere(Book.class,
				"book_property='reading'");
	}

	@Test
	public void headerChaptersByPageAndShelfOnce() {
		BookListActivity activity = detail();
		assertEquals("便利店日记", ((TextView) activity
				.findViewById(R.id.textview_chapter_list_bookname)).getText().toString());
		ListView list = activity.findViewById(R.id.listview_booklist);
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		// Pull-down clears the rows and fetches again, so the count falls back to the first page
		// of ten and not to all twelve.
		pullDown(list);
		// The list is told of the cleared rows, so a layout during the fetch finds no stale count.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> rows(list) == 10);

		// The first click saves the book as 'collection'. The second click finds it already saved,
		// and the count of one below shows that no second row was written.
		assertEquals("加入书架成功", toastAfter(() -> activity
				.findViewById(R.id.btn_chapterlist_addshelf).performClick()));
		assertEquals("已加入书架", toastAfter(() -> activity
				.findViewById(R.id.btn_chapterlist_addshelf).performClick()));
		assertEquals(1, KJDB.create(activity, "Book").findAllByWhere(Book.class,
				"book_property='collection'").size());
	}

	@Test
	public void tappedChapterIsSavedAsReadingAndOpens() {
		BookListActivity activity = detail();
		ListView list = activity.findViewById(R.id.listview_booklist);
		// List position 3 yields the chapter with order 2; the asserts pin this mapping between
		// row positions and chapter orders.
		list.performItemClick(null, 3, 0);
		Chapter chapter = (Chapter) started(activity).getSerializableExtra("chapter");
		assertEquals(2, chapter.getOrder());
		assertEquals(2, reading().get(0).getBook_reading_chapter_id());
		assertEquals("第二夜 雨伞", reading().get(0).getBook_reading_chapter_name());
	}

	@Test
	public void startReadingWithNoChaptersLoadedOpensNothing() {
		Book book = new GetBooksList().getJsonDataByContent(0, 1, "便利店").get(0);
		// The book is fetched before the server stops, so the screen gets a valid book but its
		// chapter fetch fails.
		server.stop(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class);
		BookListActivity activity = Robolectric.buildActivity(BookListActivity.class,
				intent.putExtra("book", book)).setup().get();
		// Polls until the latest dialog is closed, so the failed chapter load has finished before
		// read is pressed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("未能打开章节", toastAfter(() -> activity
				.findViewById(R.id.btn_chapterlist_read).performClick()));
		assertEquals(null, started(activity));
	}

	@Test
	public void startReadingSavesAndOpensTheFirstChapter() {
		BookListActivity activity = detail();
		activity.findViewById(R.id.btn_chapterlist_read).performClick();
		// The reading row is saved off the click, so the test polls for it. The always-true wait
		// that follows gives one more poll cycle before the started intent is read.
		waitFor(() -> reading().size() == 1);
		waitFor(() -> true);
		Chapter chapter = (Chapter) started(activity).getSerializableExtra("chapter");
		// The read button always opens order 1, unlike a tap on a row, which opens the chapter
		// that was tapped.
		assertEquals(1, chapter.getOrder());
		assertEquals(1, reading().get(0).getBook_reading_chapter_id());
		assertEquals("第一夜 关东煮", reading().get(0).getBook_reading_chapter_name());
	}
}
