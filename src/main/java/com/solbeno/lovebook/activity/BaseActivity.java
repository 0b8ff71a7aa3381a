/*
 * Hosts the app's three tab screens (shelf, classify and home) in one content area. Each radio
 * button creates its fragment on the first tap and passes it to switchContent. switchContent hides
 * the fragment held in the fragment field and adds or shows the new one, so each tab keeps its
 * instance. A one-time flag in shared preferences opens the classify tab on the very first start
 * and the shelf on every later start. The back key asks for confirmation before finishing, and
 * resume and pause report the page to analytics and call the IgaUtil hooks.
 */
package com.solbeno.lovebook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.constants.Constants;
import com.solbeno.lovebook.fragment.ClassifyFragment;
import com.solbeno.lovebook.fragment.HomeFragment;
import com.solbeno.lovebook.fragment.ShelfFragment;
import com.solbeno.lovebook.utils.IgaUtil;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class BaseActivity extends KJActivity {

	@BindView(id = R.id.radiobtn_base_shelf)
	private RadioButton rbtn_shelf;

	@BindView(id = R.id.radiobtn_base_search)
	private RadioButton rbtn_search;

	@BindView(id = R.id.radiobtn_base_me)
	private RadioButton rbtn_me;

	@BindView(id = R.id.tv_fragment_title)
	private TextView tv_title;

	@BindView(id = R.id.edit_title_fragmenttitle)
	private EditText edit_sousuo;

	@BindView(id = R.id.layout_fragment_sousuo)
	private LinearLayout layout;// 添加搜索栏

	/**
	 * The fragment now on screen. switchContent compares the target against it, passes it as the
	 * one to hide, and then replaces it with the target.
	 */
	private Fragment fragment;

	/**
	 * One screen per tab, made on its first use and then shown again.
	 */
	private ShelfFragment shelfFragment;
	private ClassifyFragment classifyFragment;
	private HomeFragment homeFragment;

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	@Override
	public void setRootView() {
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IgaUtil.intiIgaMainAct_Oncreat(this, this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// A blank placeholder that is never added. It gives the first switchContent call a from
		// fragment to hide.
		fragment = new Fragment();
		shared = getSharedPreferences("show", MODE_PRIVATE);
		// The flag defaults to true and is written false at once with a synchronous commit, so
		// only the first start ever takes this branch.
		if (shared.getBoolean("show", true)) {
			editor = shared.edit();
			editor.putBoolean("show", false);
			editor.commit();
			// Checks the search tab so that the selected button matches the classify screen being
			// shown.
			rbtn_search.setChecked(true);
			classifyFragment = new ClassifyFragment();
			switchContent(fragment, classifyFragment);
		} else {
			shelfFragment = new ShelfFragment();
			switchContent(fragment, shelfFragment);
		}
		rbtn_shelf.setOnClickListener(new View.OnClickListener() { // 书架fragment

					@Override
					public void onClick(View v) {
						// The tab's screen is made on the first tap only, so later taps show it
						// again.
						if (shelfFragment == null) {
							shelfFragment = new ShelfFragment();
						}
						switchContent(fragment, shelfFragment);

					}
				});

		rbtn_search.setOnClickListener(new View.OnClickListener() { // 发现fragment

					@Override
					public void onClick(View v) {
						if (classifyFragment == null) {
							classifyFragment = new ClassifyFragment();
						}
						switchContent(fragment, classifyFragment);

					}
				});

		rbtn_me.setOnClickListener(new View.OnClickListener() { // 我的fragment

					@Override
					public void onClick(View v) {
						if (homeFragment == null) {
							homeFragment = new HomeFragment();
						}
						switchContent(fragment, homeFragment);

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BaseActivity");
		MobclickAgent.onResume(this);
		IgaUtil.intiIgaMainAct_OnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BaseActivity");
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaMainAct_OnPause(this);
	}

	@Override
	public void widgetClick(View v) {
		// Any click routed here empties the shared Constants.list_rid before the base class
		// dispatches it.
		Constants.list_rid.clear();
		super.widgetClick(v);
	}

	/**
	 * Does nothing if to is already current. Otherwise it records to as current first, then in one
	 * transaction hides from and either adds to into base_main_content on first use or shows it
	 * again. Tapping the same tab twice in a row therefore costs no transaction.
	 */
	private void switchContent(Fragment from, Fragment to) {
		if (fragment != to) {
			fragment = to;
			FragmentTransaction tran = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				tran.hide(from).add(R.id.base_main_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				tran.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	// 监听回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 创建退出对话框
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("是否确定退出？")
					.setIcon(android.R.drawable.ic_menu_more)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNeutralButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 退出应用程序
							finish();
						}
					}).create().show();

			break;
		}
		// Back is handled by the dialog; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
