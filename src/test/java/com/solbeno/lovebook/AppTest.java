package com.solbeno.lovebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solbeno.lovebook.utils.AppUtil;
import com.solbeno.lovebook.utils.IOHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

/**
 * Runs each test against the book server stand-in, on the port the app's setting names.
 */
public abstract class AppTest {
	protected HttpServer server;

	@Before
	public void startServer() throws Exception {
		// The chapter cache's folder is fixed when IOHelper loads, so it outlives a test.
		delete(new File(IOHelper.FILE_ROOT));
		server = BookServer.start(URI.create(AppUtil.linkString).getPort());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/** The adapter's own rows of a list, without its header and footer rows. */
	public static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the list's load-more footer. */
	public static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down from its top and lets go. */
	public static void pullDown(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** The activity the last one started. */
	public static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Runs action and gives the text of the toast that follows it. */
	public static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the worker threads' results make cond true. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
