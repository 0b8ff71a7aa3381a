/*
 * Follows the app's start: the launcher intent resolves to StartActivity, and a splash that is
 * left alone starts BaseActivity after its delay. A splash given back, or destroyed, starts
 * nothing. The main screen's first fragment depends on whether it has been shown before:
 * ClassifyFragment on the first launch, ShelfFragment afterwards. The second test switches the
 * bottom tabs, which hide and show one fragment per tab, and answers the exit dialog that back
 * raises. shown() finds the fragment on screen.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.StartActivity;
import com.solbeno.lovebook.fragment.ClassifyFragment;
import com.solbeno.lovebook.fragment.HomeFragment;
import com.solbeno.lovebook.fragment.ShelfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: launcher, splash, then the main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

	@Test
	public void launcherShowsSplashThenDiscoverFirstAndShelfAfter() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solbeno.lovebook");
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		// Three splashes run side by side: one is left alone, one gets back twice, one is
		// destroyed. Only the one left alone should start the main screen.
		StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		StartActivity left = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StartActivity recreated = Robolectric.buildActivity(StartActivity.class, launch).setup()
				.pause().stop().destroy().get();
		// The real 3.3 s sleep outlasts the splash wait, so any start it schedules has run before
		// the checks.
		Thread.sleep(3300);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		// Back on the other splash cancelled its start.
		assertEquals(null, shadowOf(left).getNextStartedActivity());
		// Destroying a splash also drops its pending start.
		assertEquals(null, shadowOf(recreated).getNextStartedActivity());
		assertTrue(left.isFinishing());
		assertTrue(splash.isFinishing());

		// The same intent gives a different first fragment on the second build, so the first
		// launch leaves a record behind. ShelfTest reaches the later state by writing show=false
		// to the "show" preferences.
		BaseActivity first = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
		assertTrue(shown(first) instanceof ClassifyFragment);
		BaseActivity later = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
		assertTrue(shown(later) instanceof ShelfFragment);
	}

	@Test
	public void tabsSwitchScreensAndBackAsksBeforeLeaving() {
		BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Fragment discover = shown(main);
		main.findViewById(R.id.radiobtn_base_me).performClick();
		assertTrue(shown(main) instanceof HomeFragment);
		assertTrue(discover.isHidden());
		main.findViewById(R.id.radiobtn_base_shelf).performClick();
		assertTrue(shown(main) instanceof ShelfFragment);
		main.findViewById(R.id.radiobtn_base_search).performClick();
		// Each tab keeps its one screen.
		assertSame(discover, shown(main));
		// Three fragments in all, one per tab, each created once and then hidden or shown.
		assertEquals(3, main.getSupportFragmentManager().getFragments().size());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出？", shadowOf(ask).getMessage().toString());
		// The negative button only closes the dialog.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The neutral button confirms the exit, and the activity is finishing after the wait.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL)
				.performClick();
		waitFor(() -> true);
		assertTrue(main.isFinishing());
	}

	/**
	 * Runs pending transactions first, so that a tab switch just committed counts. Returns the
	 * first added, unhidden fragment in the manager's order, or null if there is none.
	 */
	public static Fragment shown(BaseActivity activity) {
		activity.getSupportFragmentManager().executePendingTransactions();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}
}
