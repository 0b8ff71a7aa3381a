package com.solbeno.lovebook.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.utils.AppTools;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJActivity;

/**
 * Splash screen: after 3 seconds it opens BaseActivity and closes itself, and back cancels that.
 */
public class StartActivity extends KJActivity {

	private Intent intent;
	private Timer timer;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
	}

	@Override
	public void initDataFromThread() {
		super.initDataFromThread();

		// 设置界面模式
		AppTools.setPhoneMode(this, true);
	}

	@Override
	public void initData() {
		super.initData();

		timer = new Timer();
		// One-shot delay of 3000 ms.
		timer.schedule(task, 3000);

		// 设置Activity的Page
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面，"StartActivity"为页面名称，可自定义
		MobclickAgent.onPageStart("StartActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPageEnd("StartActivity");
		MobclickAgent.onPause(this);
	}

	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer's thread, not the main thread.
			intent = new Intent(StartActivity.this, BaseActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Cancelled so the task cannot open BaseActivity after the user has left. A second
			// key-down finds the timer already gone.
			if (timer != null) {
				timer.cancel();
			}
			timer = null;
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash destroyed some other way, such as recreated, opens nothing either.
		if (timer != null) {
			timer.cancel();
		}
	}

}
