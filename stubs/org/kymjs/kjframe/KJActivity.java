/*
 * Stand-in for KJFrame's KJActivity (the library is not served by any registry): onCreate runs
 * setRootView(), binds the @BindView fields, then initDataFromThread(), initData() and
 * initWidget(); clicks on bound views reach widgetClick(View).
 */
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.ViewBinder;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

	public abstract void setRootView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		ViewBinder.bind(this, getWindow().getDecorView(), this);
		initDataFromThread();
		initData();
		initWidget();
	}

	public void initDataFromThread() {
	}

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
