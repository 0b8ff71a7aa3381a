/*
 * Shows a page of twelve category buttons; each click opens BooksListActivity with an int "index"
 * extra for the chosen category. The buttons are bound through @BindView with click set, so the
 * framework finds each one in the inflated layout and sends its clicks to widgetClick. There, a
 * switch on the view id picks the number.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class BFrag extends SupportFragment {
	private View fragmentView;
		/**
		 * The button fields are not read anywhere in this class; they exist for the binding that
		 * routes their clicks.
		 */
		@BindView(id = R.id.btn_fenlei_xuanhuan, click = true)
		private Button xuanhuan;
		@BindView(id = R.id.btn_fenlei_wuxia, click = true)
		private Button wuxia;
		@BindView(id = R.id.btn_fenlei_chongsheng, click = true)
		private Button chongsheng;

		@BindView(id = R.id.btn_fenlei_yanqing, click = true)
		private Button yanqing;
		@BindView(id = R.id.btn_fenlei_dushi, click = true)
		private Button dushi;
		@BindView(id = R.id.btn_fenlei_zongcai, click = true)
		private Button zongcai;

		@BindView(id = R.id.btn_fenlei_chuanyue, click = true)
		private Button chuanyue;
		@BindView(id = R.id.btn_fenlei_lishi, click = true)
		private Button lishi;
		@BindView(id = R.id.btn_fenlei_lishijiakong, click = true)
		private Button lishijiakong;

		@BindView(id = R.id.btn_fenlei_kehuan, click = true)
		private Button kehuan;
		@BindView(id = R.id.btn_fenlei_game, click = true)
		private Button game;
		@BindView(id = R.id.btn_fenlei_qita, click = true)
		private Button qita;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		// Inflated once and kept, so the same view is returned each time the fragment's view is
		// created again.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_classify_classify_home, container, false);
		}
		return fragmentView;
	}
	
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
	}
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// The intent is built before the switch and started after it, so an id with no case still
		// opens the screen, only without an "index" extra.
		Intent intent = new Intent(getActivity(),BooksListActivity.class);
		switch (v.getId()) {
		// Fixed mapping: 1–3 for the xuanhuan, yanqing and zongcai buttons, 4–6 for wuxia, dushi
		// and kehuan, and 7–12 for the other category buttons in their order on the page.
		case R.id.btn_fenlei_dushi:
			intent.putExtra("index", 5);
			break;
		case R.id.btn_fenlei_kehuan:
			intent.putExtra("index", 6);
			break;
		case R.id.btn_fenlei_chongsheng:
			intent.putExtra("index", 7);
			break;
		case R.id.btn_fenlei_chuanyue:
			intent.putExtra("index", 8);
			break;
		case R.id.btn_fenlei_lishi:
			intent.putExtra("index", 9);
			break;
		case R.id.btn_fenlei_lishijiakong:
			intent.putExtra("index", 10);
			break;
		case R.id.btn_fenlei_game:
			intent.putExtra("index", 11);
			break;
		case R.id.btn_fenlei_qita:
			intent.putExtra("index", 12);
			break;
		case R.id.btn_fenlei_wuxia:
			intent.putExtra("index", 4);
			break;
		case R.id.btn_fenlei_xuanhuan:
			intent.putExtra("index", 1);
			break;
		case R.id.btn_fenlei_yanqing:
			intent.putExtra("index", 2);
			break;
		case R.id.btn_fenlei_zongcai:
			intent.putExtra("index", 3);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept view from its parent so it can be added to a new container next time.
		if (fragmentView != null) {
			((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired by name: onPageStart here and onPageEnd in onPause use the same
		// "BFrag" label.
		MobclickAgent.onPageStart("BFrag");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BFrag"); 
	}

}
