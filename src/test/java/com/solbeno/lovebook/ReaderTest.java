/*
 * Drives ViewBookActivity with a chosen network state and reads its private state, such as
 * bookpage, pageWidget and the tool popups, through field(). open() starts the reader with a
 * "chapter" extra, and page() polls until the chapter is loaded. The tests check download and
 * caching under the wifi setting and page turns across chapter ends. They also check the menu
 * tools: font size, brightness and mode are saved to the ReadConfig table, the position bar jumps,
 * the directory loads a chosen chapter, and back and volume keys are handled. Chapters come from
 * GetBooksList.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.BookPage;
import com.solbeno.lovebook.utils.IOHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.kymjs.kjframe.KJDB;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The reader: chapter download and cache, pages, next and previous chapter, the tools.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends AppTest {

	/**
	 * A negative type sets no active network (null). Any other type sets a connected network of
	 * that type.
	 */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Reads a field declared on the target's own class, not inherited ones, so tests can see
	 * reader state that has no getter.
	 */
	static Object field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static ViewBookActivity open(Chapter chapter) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewBookActivity.class);
		intent.putExtra("chapter", chapter);
		ViewBookActivity reader = Robolectric.buildActivity(ViewBookActivity.class, intent)
				.setup().get();
		return reader;
	}

	/**
	 * Sends a single-pointer event whose down time and event time are both now.
	 */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Down, a move at the midpoint, then up. From 300 to 50 turns forward; from 20 to 250 turns
	 * back.
	 */
	static void turn(View view, float fromX, float toX) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, 100);
		touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 110);
		touch(view, MotionEvent.ACTION_UP, toX, 120);
	}

	/** The reader's first page, once its chapter has loaded. */
	static BookPage page(ViewBookActivity reader) throws Exception {
		// The field is null until the chapter is loaded, possibly after a download, so it is
		// polled. Reflection errors are rethrown unchecked because the lambda cannot throw checked
		// exceptions.
		waitFor(() -> {
			try {
				return field(reader, "bookpage") != null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (BookPage) field(reader, "bookpage");
	}

	/**
	 * Joins the current page's lines with no separator, so startsWith checks the page's opening
	 * text.
	 */
	static String text(BookPage page) {
		return String.join("", page.getCurPage());
	}

	/**
	 * Page 0 with size -1 returns every chapter of the book, as GetBooksListTest shows for book
	 * 13.
	 */
	static List<Chapter> chapters(int bookId) {
		return new GetBooksList().getJsonDataByBookId(0, -1, bookId);
	}

	@Test
	public void downloadsOverWifiTurnsPagesAndLoadsTheRealNextAndNoPreviousBeforeOne()
			throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		Chapter first = chapters(1).get(0);
		ViewBookActivity reader = open(first);
		BookPage page = page(reader);
		// On wifi the chapter is downloaded and written to its local_url.
		assertTrue(new File(first.getLocal_url()).exists());
		assertTrue(text(page).startsWith("青岚山下有个小村"));
		View widget = (View) field(reader, "pageWidget");
		// Turning back on chapter one's first page toasts and stays put.
		assertEquals("没有前一章了", toastAfter(() -> turn(widget, 20, 250)));
		turn(widget, 300, 50);
		assertTrue(text(page).startsWith("隔壁的王伯说"));
		// Turning past the last page loads the next chapter, so the test waits for its text. The
		// reader's chapter field then holds the second chapter.
		turn(widget, 300, 50);
		waitFor(() -> text(page).startsWith("那声音自称是三百年前的剑客"));
		assertEquals("第二章 残魂", ((Chapter) field(reader, "chapter")).getTitle());
		// Turning back from the new chapter's first page returns to chapter one's first page.
		turn(widget, 20, 250);
		waitFor(() -> text(page).startsWith("青岚山下有个小村"));

		// A chapter whose cache path is not the download's is read from where it was saved.
		Chapter moved = chapters(1).get(2);
		// Even with local_url pointing elsewhere, getChapterContent still returns the chapter's
		// text.
		moved.setLocal_url(IOHelper.FILE_ROOT + "elsewhere");
		assertTrue(IOHelper.getChapterContent(reader, moved).getContent().startsWith("村里来了"));
	}

	@Test
	public void positionBarJumpsToItsPageAndBack() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ViewBookActivity reader = open(chapters(1).get(0));
		BookPage page = page(reader);
		// The menu key shows the tool bar, and bookBtn4 opens the position tool.
		reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		((View) field(reader, "popupwindow")).findViewById(R.id.bookBtn4).performClick();
		View tool4 = (View) field(reader, "toolpop4");
		SeekBar position = tool4.findViewById(R.id.seekBar4);
		// Progress 100 reads "100%", and imageBtn4_1 jumps there, to this chapter's last page,
		// which starts 隔壁的王伯说. Progress 0 jumps back to the first page.
		position.setProgress(100);
		assertEquals("100%", ((TextView) tool4.findViewById(R.id.markEdit4)).getText().toString());
		tool4.findViewById(R.id.imageBtn4_1).performClick();
		waitFor(() -> text(page).startsWith("隔壁的王伯说"));
		position.setProgress(0);
		tool4.findViewById(R.id.imageBtn4_1).performClick();
		waitFor(() -> text(page).startsWith("青岚山下有个小村"));
	}

	@Test
	public void cachedChapterReadsWithoutNetworkAndDownloadsFollowTheWifiSetting()
			throws Exception {
		// With no network, a chapter whose file exists at local_url is read from that file, and
		// the one line written is the whole page.
		network(-1);
		Chapter cached = chapters(2).get(0);
		File file = new File(cached.getLocal_url());
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "本地缓存的一行\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("本地缓存的一行", text(page(open(cached))));

		Chapter missing = chapters(2).get(1);
		// On mobile with the wifi setting at its default, a chapter with no file is not
		// downloaded. The reader toasts instead, and no file is written.
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("当前WIFI不可用", toastAfter(() -> open(missing)));
		assertFalse(new File(missing.getLocal_url()).exists());
		// With wifi set to false in "config", the same chapter downloads over mobile.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putBoolean("wifi", false).commit();
		assertTrue(text(page(open(missing))).startsWith("白鹿从画里走了出来"));
		network(-1);
		// With no network and no cached file, the toast names the network, not wifi.
		assertEquals("当前网络不可用", toastAfter(() -> open(chapters(2).get(2))));
	}

	@Test
	public void menuToolsSetFontBrightnessNightDirectoryAndProgress() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ViewBookActivity reader = open(chapters(2).get(0));
		page(reader);
		reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		View bar = (View) field(reader, "popupwindow");
		// The reader reads its menu popup state through mPopupWindow.
		assertTrue(((PopupWindow) field(reader, "mPopupWindow")).isShowing());
		KJDB db = KJDB.create(reader, "ReadConfig");

		bar.findViewById(R.id.bookBtn1).performClick();
		((SeekBar) ((View) field(reader, "toolpop1")).findViewById(R.id.seekBar1)).setProgress(5);
		assertEquals(20, db.findAll(ReadConfig.class).get(0).getFont_size());

		bar.findViewById(R.id.bookBtn2).performClick();
		View tool2 = (View) field(reader, "toolpop2");
		((SeekBar) tool2.findViewById(R.id.seekBar2)).setProgress(8);
		// Progress 8 gives a window brightness of 0.8, a tenth of the progress, and saves
		// light_size 8.
		assertEquals(0.8f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(8, db.findAll(ReadConfig.class).get(0).getLight_size());
		// imageBtn2 saves mode as true.
		tool2.findViewById(R.id.imageBtn2).performClick();
		assertTrue(db.findAll(ReadConfig.class).get(0).isMode());

		bar.findViewById(R.id.bookBtn4).performClick();
		View tool4 = (View) field(reader, "toolpop4");
		assertEquals("0%", ((TextView) tool4.findViewById(R.id.markEdit4)).getText().toString());
		// imageBtn4_2 closes the menu popup.
		tool4.findViewById(R.id.imageBtn4_2).performClick();
		assertFalse(((PopupWindow) field(reader, "mPopupWindow")).isShowing());

		reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		bar.findViewById(R.id.bookBtn3).performClick();
		Dialog directory = ShadowDialog.getLatestDialog();
		// The directory dialog's content holds the title list as its first child: three titles for
		// book 2, with the current chapter checked at 0.
		ListView titles = (ListView) ((ViewGroup) directory.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals(3, titles.getCount());
		assertEquals(0, titles.getCheckedItemPosition());
		// Choosing title 2 closes the dialog and loads the third chapter, which the test waits
		// for.
		titles.performItemClick(null, 2, 0);
		assertFalse(directory.isShowing());
		waitFor(() -> {
			try {
				return text((BookPage) field(reader, "bookpage")).startsWith("第二天一早");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// With the menu open, back only closes the menu. Volume up is not consumed, and only the
		// next back finishes the reader.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(((PopupWindow) field(reader, "mPopupWindow")).isShowing());
		assertFalse(reader.isFinishing());
		assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());

		// Another book keeps its own settings, not the font size set above.
		ViewBookActivity other = open(chapters(1).get(0));
		page(other);
		// The font size of 20 was saved while reading book 2, yet book 1 still opens at size 30.
		assertEquals(30, field(other, "size"));
	}
}
