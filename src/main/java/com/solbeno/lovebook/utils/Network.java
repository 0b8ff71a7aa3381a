/*
 * Answers two questions from the active network's info: whether any connection is up, and whether
 * it is Wi-Fi.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection state, from the connectivity service.
 */
public class Network {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = active(context);
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = active(context);
		// Only a connected network of type Wi-Fi passes; a mobile connection gives false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo active(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
