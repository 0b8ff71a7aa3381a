/*
 * Drives the shelf screen, which shelf() reaches by writing show=false before building
 * BaseActivity. The shelf grid lists collection books and local books, then recommendations. A
 * 'reading' row in the KJDB "Book" table shows a continue-reading header that opens the saved
 * chapter from its cached file. The last test imports .txt files from external storage through the
 * menu popup and opens one. It then deletes one through a long-press dialog and checks that the
 * name leaves the localbook table of LocalBookOpenHelper.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.database.LocalBookOpenHelper;
import com.solbeno.lovebook.utils.IOHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shelf: collection and recommendations, continue reading, local books.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest extends AppTest {

	/** The main screen on a later launch, which opens the shelf. */
	static BaseActivity shelf() {
		// show=false makes the main screen open on the shelf, as a later launch does.
		RuntimeEnvironment.getApplication().getSharedPreferences("show", 0).edit()
				.putBoolean("show", false).commit();
		return Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	/**
	 * Every book built here has id 5 and popularity 8610; only the name and property differ.
	 */
	static Book book(String name, String property) {
		Book book = new Book();
		book.setBook_id(5);
		book.setBook_name(name);
		book.setBook_popularity("8610");
		book.setBook_property(property);
		return book;
	}

	@Test
	public void collectionThenSixRecommendationsRefreshAndLoadMore() {
		// One collection book plus six recommendations gives seven. With no 'reading' row, the
		// header stays hidden.
		KJDB.create(RuntimeEnvironment.getApplication(), "Book").save(book("檐下听雨", "collection"));
		BaseActivity main = shelf();
		GridView grid = main.findViewById(R.id.gridview_shelf_shoucang_booklist);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		assertEquals(View.GONE, main.findViewById(R.id.layout_shelf_book_reading).getVisibility());
		// Position 1 opens the detail screen.
		grid.performItemClick(null, 1, 0);
		assertEquals(BookListActivity.class.getName(),
				started(main).getComponent().getClassName());

		ListView list = main.findViewById(R.id.listview_shelf_booklist);
		// There is no further recommendation page, so loading more toasts.
		assertEquals("没有更多图书了", toastAfter(() -> loadMore(list)));
		server.stop(0);
		// A refresh with the server down leaves only the collection book.
		pullDown(list);
		waitFor(() -> grid.getAdapter().getCount() == 1);
	}

	@Test
	public void continueReadingOpensTheSavedChapterFromItsCache() throws Exception {
		Book reading = book("檐下听雨", "reading");
		reading.setBook_reading_chapter_id(2);
		reading.setBook_reading_chapter_name("第二章 借伞");
		KJDB.create(RuntimeEnvironment.getApplication(), "Book").save(reading);
		// The file follows the local_url form FILE_ROOT, book id, slash, id_order; here book 5,
		// chapter 2.
		File cached = new File(IOHelper.FILE_ROOT + "5/5_2");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), "那天雨下得突然\n".getBytes(StandardCharsets.UTF_8));
		BaseActivity main = shelf();
		View header = main.findViewById(R.id.layout_shelf_book_reading);
		waitFor(() -> header.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.btn_shelf_goonreading).performClick();
		// The chapter is loaded before the start, so the test polls until a start is recorded.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Chapter chapter = (Chapter) started(main).getSerializableExtra("chapter");
		assertEquals(2, chapter.getOrder());
		// The chapter extra carries the file's text with its newline.
		assertEquals("那天雨下得突然\n", chapter.getContent());
		GridView grid = main.findViewById(R.id.gridview_shelf_shoucang_booklist);
		// The 'reading' book is not in the grid, which shows only the six recommendations.
		assertEquals(6, grid.getAdapter().getCount());
	}

	@Test
	public void localBooksImportOnceOpenAndDeleteButServerBooksStay() throws Exception {
		// Only .txt files import: 夜航.txt counts and notes.md does not.
		File dir = new File(Environment.getExternalStorageDirectory(), "novels");
		dir.mkdirs();
		Files.write(new File(dir, "夜航.txt").toPath(), "第一行\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "notes.md").toPath(), new byte[] { 'x' });
		BaseActivity main = shelf();
		GridView grid = main.findViewById(R.id.gridview_shelf_shoucang_booklist);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		main.findViewById(R.id.imagebutton_shelf_menu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// A click on the popup's content view runs the import. A repeat imports 0 because 夜航 is
		// already stored, and a new .txt file imports 1.
		assertEquals("导入1本书籍，下拉书架刷新", toastAfter(() -> menu.getContentView().performClick()));
		main.findViewById(R.id.imagebutton_shelf_menu).performClick();
		assertEquals("导入0本书籍，下拉书架刷新", toastAfter(() -> shadowOf(RuntimeEnvironment
				.getApplication()).getLatestPopupWindow().getContentView().performClick()));
		Files.write(new File(dir, "晨光.txt").toPath(), "第二行\n".getBytes(StandardCharsets.UTF_8));
		main.findViewById(R.id.imagebutton_shelf_menu).performClick();
		assertEquals("导入1本书籍，下拉书架刷新", toastAfter(() -> shadowOf(RuntimeEnvironment
				.getApplication()).getLatestPopupWindow().getContentView().performClick()));

		pullDown(main.findViewById(R.id.listview_shelf_booklist));
		// The two local books plus six recommendations give eight.
		waitFor(() -> grid.getAdapter().getCount() == 8);
		// Position 0 is a local book, and it opens the reader directly. The chapter's local_url is
		// the file path, and its title is the file name without .txt.
		grid.performItemClick(null, 0, 0);
		Intent open = started(main);
		assertEquals(ViewBookActivity.class.getName(), open.getComponent().getClassName());
		Chapter chapter = (Chapter) open.getSerializableExtra("chapter");
		assertEquals(new File(dir, "夜航.txt").getPath(), chapter.getLocal_url());
		assertEquals("夜航", chapter.getTitle());

		Dialog before = ShadowDialog.getLatestDialog();
		// A long-press on position 2 returns false and shows no new dialog. On position 0, a local
		// book, it returns true and asks to delete.
		assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 0));
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotSame(before, ask);
		assertEquals("删除成功", toastAfter(() -> ask.findViewById(R.id.btn_pos).performClick()));
		// After the delete the grid drops back to seven.
		waitFor(() -> grid.getAdapter().getCount() == 7);
		// Only the chosen book's name leaves the local book table.
		assertEquals("晨光", DatabaseUtils.stringForQuery(new LocalBookOpenHelper(main)
				.getReadableDatabase(), "SELECT group_concat(name) FROM localbook", null));
	}
}
