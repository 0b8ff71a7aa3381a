/*
 * At process start, before any activity runs, saves AppUtil's link string and the application
 * context into static fields that other classes read.
 */
package com.solbeno.lovebook;

import android.app.Application;

import com.solbeno.lovebook.utils.AppUtil;
import com.solbeno.lovebook.utils.ToastShow;

public class BaseApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppUtil.linkString = AppUtil.getLinkString(getApplicationContext()); 
		ToastShow.context = getApplicationContext();
	}
}
