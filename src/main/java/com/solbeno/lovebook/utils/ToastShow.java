package com.solbeno.lovebook.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: each is shown on the main thread.
 */
public class ToastShow {
	/**
	 * The application context, set at the app's start, for shortMessage(text).
	 */
	public static Context context;

	public static void shortMessage(Context con, String text) {
		show(con, text, Toast.LENGTH_SHORT);
	}

	public static void longMessage(Context con, String text) {
		show(con, text, Toast.LENGTH_LONG);
	}

	public static void shortMessage(String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	private static void show(final Context con, final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(con != null ? con : context, text, duration).show();
			}
		});
	}
}
