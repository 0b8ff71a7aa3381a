/*
 * Drives the discover pages of the main screen and the book lists they open. discover() clicks a
 * tab of the sliding strip and checks that the pager and the tab agree. Each test then checks one
 * path: the cached today set against the refetched like set, a category list with paging and
 * refresh, the boutique ranking, and text search. Where a screen is started, the recorded intent
 * is replayed through Robolectric.buildActivity, because the started screen is not launched on its
 * own. One test holds the server's port with a socket that never answers, to show that a cancelled
 * load reports nothing.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.net.InetAddress;
import java.net.ServerSocket;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.view.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The discover tab: 首页, 分类, 精选 and search, with the lists they open.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends AppTest {

	/** The main screen at first launch, on the discover tab, showing page position. */
	static BaseActivity discover(int position) {
		// The strip's children are its tab buttons, so clicking child position selects that pager
		// page.
		BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
		PagerSlidingTabStrip tabs = main.findViewById(R.id.sliding_tabs);
		tabs.getChildAt(position).performClick();
		waitFor(() -> true);
		assertEquals(position, ((ViewPager) main.findViewById(R.id.sliding_pager)).getCurrentItem());
		assertTrue(tabs.getChildAt(position).isSelected());
		return main;
	}

	@Test
	public void homeShowsTodayAndLikeSetsCachedAndRefreshesEach() {
		BaseActivity main = discover(0);
		ListView like = main.findViewById(R.id.listview_classify_tuijian);
		GridView today = main.findViewById(R.id.gridview_search_tuijian_booklist);
		// Both home sets hold nine books. The today set is also stored in the Book table with
		// property 'today', and the later checks rely on that copy.
		waitFor(() -> like.getAdapter().getCount() == 9 && today.getAdapter().getCount() == 9);
		KJDB db = KJDB.create(main, "Book");
		assertEquals(9, db.findAllByWhere(Book.class, "book_property='today'").size());

		server.stop(0);
		// 换一换 on the like set fetches it anew (and finds nothing now); today stays cached.
		assertEquals("没有更多数据了",
				toastAfter(() -> main.findViewById(R.id.btn_afrag_like).performClick()));
		// The adapter and the ListView both report zero, so the view was told that the data
		// changed and holds no stale count.
		assertEquals(0, like.getAdapter().getCount());
		assertEquals(0, like.getCount());
		assertEquals(9, today.getAdapter().getCount());
		// With the server still down, showing the discover content again fills its grid with nine
		// books from the stored today set.
		main.findViewById(R.id.radiobtn_base_search).performClick();
		waitFor(() -> ((GridView) main.findViewById(R.id.base_main_content)
				.findViewById(R.id.gridview_search_tuijian_booklist)).getAdapter().getCount() == 9);
	}

	@Test
	public void categoryListPagesRefreshesOpensABookAndGoesBack() {
		BaseActivity main = discover(1);
		// btn_fenlei_xuanhuan starts the list with index 1 and btn_fenlei_wuxia starts it with
		// index 4.
		main.findViewById(R.id.btn_fenlei_xuanhuan).performClick();
		Intent intent = started(main);
		assertEquals(1, intent.getIntExtra("index", 0));
		main.findViewById(R.id.btn_fenlei_wuxia).performClick();
		assertEquals(4, started(main).getIntExtra("index", 0));
		// The first recorded intent, with index 1, is replayed to build the list screen.
		BooksListActivity books = Robolectric.buildActivity(BooksListActivity.class, intent)
				.setup().get();
		ListView list = books.findViewById(R.id.listview_activity_bookslist);
		// Category 1 holds only four books, fewer than a page, so loading more toasts and adds
		// nothing.
		waitFor(() -> rows(list) == 4);
		assertEquals("没有更多数据了", toastAfter(() -> loadMore(list)));
		assertEquals(4, rows(list));
		server.stop(0);
		// A refresh with the server stopped toasts and keeps the four rows instead of clearing
		// them.
		assertEquals("没有更多数据了", toastAfter(() -> pullDown(list)));
		assertEquals(4, rows(list));

		// Tapping position 1 yields book id 1, which pins the row offset of this list.
		list.performItemClick(null, 1, 0);
		Book book = (Book) started(books).getSerializableExtra("book");
		assertEquals(1, book.getBook_id());
		books.findViewById(R.id.btn_activity_back).performClick();
		assertTrue(books.isFinishing());
	}

	@Test
	public void cancelledLoadSkipsItsResult() throws Exception {
		// The stopped server's port is taken by a plain socket that accepts the connection but
		// never answers. The list screen's load therefore hangs while its dialog is cancelled.
		server.stop(0);
		try (ServerSocket silent = new ServerSocket(server.getAddress().getPort(), 5,
				InetAddress.getLoopbackAddress())) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooksListActivity.class);
			BooksListActivity books = Robolectric.buildActivity(BooksListActivity.class,
					intent.putExtra("index", 1)).setup().get();
			silent.accept();
			ShadowDialog.getLatestDialog().cancel();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// Toasts are reset only after the cancel, so any toast counted below must come from
			// the load after it was cancelled.
			ShadowToast.reset();
		}
		// Closing the socket ends the hung request. The sleep and the extra wait give its failure
		// time to reach the main thread before the count is checked.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void boutiqueListsMostPopularFirstAndLoadMoreAppends() {
		BaseActivity main = discover(2);
		ListView list = main.findViewById(R.id.listview_fragment_songslist);
		// Fifteen rows is one boutique page, and loading more adds the sixteenth and last book.
		waitFor(() -> rows(list) == 15);
		loadMore(list);
		waitFor(() -> rows(list) == 16);
		list.performItemClick(null, 1, 0);
		Book top = (Book) started(main).getSerializableExtra("book");
		// The list is ordered by popularity, so id 8 at position 1 is the most popular book.
		assertEquals(8, top.getBook_id());
	}

	@Test
	public void searchOpensResultsForTheTextAndBlankOpensNothing() {
		BaseActivity main = discover(0);
		View page = (View) main.findViewById(R.id.sliding_pager).getParent();
		EditText edit = page.findViewById(R.id.edit_title_fragmenttitle);
		// Text of spaces only counts as empty.
		edit.setText("  ");
		assertEquals("内容不能为空",
				toastAfter(() -> page.findViewById(R.id.btn_fragment_sousuo).performClick()));
		edit.setText("萧寒");
		page.findViewById(R.id.btn_fragment_sousuo).performClick();
		Intent intent = started(main);
		// Search passes index -2. The list built from that intent shows the two books that the
		// client returns for 萧寒, ids 10 and 15 in GetBooksListTest.
		assertEquals(-2, intent.getIntExtra("index", 0));
		BooksListActivity books = Robolectric.buildActivity(BooksListActivity.class, intent)
				.setup().get();
		ListView list = books.findViewById(R.id.listview_activity_bookslist);
		waitFor(() -> rows(list) == 2);
	}
}
