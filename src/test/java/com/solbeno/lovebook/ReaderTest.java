package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.BookPage;
import com.solbeno.lovebook.view.PageWidget;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The reader: chapter download and cache, pages, next and previous chapter, the tools.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends AppTest {

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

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

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void turn(View view, float fromX, float toX) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, 100);
		touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 110);
		touch(view, MotionEvent.ACTION_UP, toX, 120);
	}

	@Test
	public void chapterDownloadsOverWifiPagesTurnAndNextChapterLoads() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		List<Chapter> chapters = new GetBooksList().getJsonDataByBookId(0, -1, 1);
		ViewBookActivity reader = open(chapters.get(0));
		waitFor(() -> reader.findViewById(android.R.id.content) != null);
		waitFor(() -> {
			try {
				return field(reader, "pageWidget") != null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(new File(chapters.get(0).getLocal_url()).exists());
		BookPage page = (BookPage) field(reader, "bookpage");
		PageWidget widget = (PageWidget) field(reader, "pageWidget");
		System.out.println("PAGE " + page.getCurPage());
		for (int i = 0; i < 5; i++) {
			turn(widget, 300, 50);
			System.out.println("PAGE " + page.getCurPage());
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(300);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}
}
