package com.solbeno.lovebook.utils;

import android.content.Context;

import com.solbeno.lovebook.R;

/**
 * The book server's base address, read from the app's settings once at the app's start.
 */
public class AppUtil {
	public static String linkString;

	public static String getLinkString(Context context) {
		return context.getString(R.string.book_server);
	}
}
