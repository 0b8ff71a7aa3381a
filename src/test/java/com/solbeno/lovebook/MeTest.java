/*
 * Drives the me tab of the main screen and FeedBackActivity. me() opens the tab and waits until
 * its views exist. The tests check that the wifi and notice switches write booleans to the
 * "config" preferences and swap their right-hand icon, and that the update, clear-cache and about
 * dialogs behave as their buttons say. Feedback is refused when empty, sent on a mobile network
 * and refused with none; ReaderTest.network sets the network state.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.FeedBackActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The me tab and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTest {

	/**
	 * The tab's views are looked up from the activity, so the test polls until the fragment has
	 * inflated them.
	 */
	static BaseActivity me() {
		BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
		main.findViewById(R.id.radiobtn_base_me).performClick();
		waitFor(() -> main.findViewById(R.id.btn_home_wifi) != null);
		return main;
	}

	/**
	 * Index 2 of getCompoundDrawables is the right-hand drawable. Its shadow gives the resource it
	 * was made from, which shows the switch state.
	 */
	static int icon(Button button) {
		return shadowOf(button.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void switchesFlipAreSavedAndShowTheirState() {
		BaseActivity main = me();
		Button wifi = main.findViewById(R.id.btn_home_wifi);
		Button notice = main.findViewById(R.id.btn_home_notice);
		assertEquals(R.drawable.iconfont_open, icon(wifi));
		wifi.performClick();
		notice.performClick();
		SharedPreferences config = main.getSharedPreferences("config", 0);
		// Reading with a default of true and getting false proves that the clicks wrote false to
		// the keys "wifi" and "update".
		assertFalse(config.getBoolean("wifi", true));
		assertFalse(config.getBoolean("update", true));
		assertEquals(R.drawable.iconfont_closed, icon(wifi));
		assertEquals(R.drawable.iconfont_closed, icon(notice));
		wifi.performClick();
		// Here the default is false, so reading true proves that the second click wrote true.
		assertTrue(config.getBoolean("wifi", false));
		assertEquals(R.drawable.iconfont_open, icon(wifi));
	}

	@Test
	public void dialogsClearTheCacheAndFeedbackOpens() throws Exception {
		BaseActivity main = me();
		main.findViewById(R.id.btn_home_update).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("当前版本: v1.0.3",
				((TextView) update.findViewById(R.id.txt_msg)).getText().toString());
		update.findViewById(R.id.btn_pos).performClick();
		assertFalse(update.isShowing());

		// A file in the cache dir shows whether the cache was cleared: btn_neg keeps it, and
		// btn_pos deletes it and toasts.
		File cached = new File(main.getCacheDir(), "cover.png");
		cached.createNewFile();
		main.findViewById(R.id.btn_home_clearcache).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_neg).performClick();
		assertTrue(cached.exists());
		main.findViewById(R.id.btn_home_clearcache).performClick();
		assertEquals("清理成功", toastAfter(() -> ShadowDialog.getLatestDialog()
				.findViewById(R.id.btn_pos).performClick()));
		assertFalse(cached.exists());

		main.findViewById(R.id.btn_home_aboutus).performClick();
		assertEquals("关于我们", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.txt_title)).getText().toString());
		main.findViewById(R.id.btn_home_feedback).performClick();
		assertEquals(FeedBackActivity.class.getName(),
				started(main).getComponent().getClassName());
	}

	@Test
	public void feedbackNeedsContentAndANetwork() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		Button send = feedback.findViewById(R.id.btn_feedback_send);
		// The empty-content check comes before any network check.
		assertEquals("输入内容不能为空", toastAfter(send::performClick));
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望多一些武侠");
		// A mobile connection is enough for feedback, which needs only some network.
		ReaderTest.network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("提交成功", toastAfter(send::performClick));
		// -1 clears the active network, so the send fails with a network toast.
		ReaderTest.network(-1);
		assertEquals("网络连接错误", toastAfter(send::performClick));
		feedback.findViewById(R.id.btn_activity_back).performClick();
		assertTrue(feedback.isFinishing());
	}
}
