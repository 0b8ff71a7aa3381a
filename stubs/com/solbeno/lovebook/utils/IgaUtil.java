/*
 * Stand-in for the ad hooks: the ad service they wrap is not rebuilt here, so every hook does
 * nothing and shows no ad.
 */
package com.solbeno.lovebook.utils;

import android.app.Activity;
import android.content.Context;

public class IgaUtil {

	public static void intiIgaMainAct_Oncreat(Activity activity, Context context) {
	}

	public static void intiIgaMainAct_OnResume(Activity activity) {
	}

	public static void intiIgaMainAct_OnPause(Activity activity) {
	}

	public static void intiIgaOtherAct_OnResume(Activity activity) {
	}

	public static void intiIgaOtherAct_OnPause(Activity activity) {
	}
}
