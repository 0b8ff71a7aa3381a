package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		Thread.sleep(3300);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		BaseActivity first = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
		assertTrue(shown(first) instanceof ClassifyFragment);
		BaseActivity later = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
		assertTrue(shown(later) instanceof ShelfFragment);
	}

	public static Fragment shown(BaseActivity activity) {
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentById(R.id.base_main_content);
	}
}
