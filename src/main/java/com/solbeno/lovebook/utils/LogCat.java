package com.solbeno.lovebook.utils;

import android.util.Log;

/**
 * Log lines of the app, under one tag.
 */
public class LogCat {
	private static final String TAG = "LoveBook";

	public static void log(String text) {
		Log.i(TAG, text);
	}
}
