package com.solbeno.lovebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solbeno.lovebook.utils.AppUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import bookserver.BookServer;

/**
 * Runs each test against the book server stand-in, on the port the app's setting names.
 */
public abstract class AppTest {
	protected HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = BookServer.start(URI.create(AppUtil.lingkendString).getPort());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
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
