/*
 * Collects feedback through an email field and a content field. On send it checks that the content
 * is not empty and then whether a network is available, and reports the outcome with a toast. The
 * back button finishes the activity, and resume and pause report the page to analytics.
 */
package com.solbeno.lovebook.activity;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.utils.Network;
import com.solbeno.lovebook.utils.ToastShow;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class FeedBackActivity extends KJActivity {

	@BindView(click = true, id = R.id.btn_activity_back)
	private Button btn_feedback_back;// 返回键
	@BindView(id = R.id.et_feedback_email)
	private EditText et_feedback_email;// 邮箱
	@BindView(id = R.id.et_feedback_content)
	private EditText et_feedback_content;// 内容
	@BindView(click = true, id = R.id.btn_feedback_send)
	private Button btn_feedback_send;
	/**
	 * Filled from the fields on each send click.
	 */
	String str_email, str_content, reCode;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedBackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_activity_back:
			finish();
			break;
		case R.id.btn_feedback_send:
			str_email = et_feedback_email.getText().toString();
			str_content = et_feedback_content.getText().toString();
			// The empty check comes first, so empty content is rejected without looking at the
			// network.
			if (!str_content.equals("") && str_content != null) {
				if (Network.isNetworkAvailable(this)) {
					ToastShow.shortMessage("提交成功");
				} else {
					ToastShow.shortMessage("网络连接错误");
				}
			} else {
				ToastShow.shortMessage("输入内容不能为空");
			}
			break;

		default:
			break;
		}
	}

}
