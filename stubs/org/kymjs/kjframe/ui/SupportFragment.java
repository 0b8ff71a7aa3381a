/*
 * Stand-in for KJFrame's SupportFragment (the library is not served by any registry):
 * onCreateView returns inflaterView(...), binds its @BindView fields on that view, then runs
 * initData(), initDataFromThread() and initWidget(view); clicks reach widgetClick(View).
 */
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SupportFragment extends Fragment implements View.OnClickListener {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		ViewBinder.bind(this, view, this);
		initData();
		initDataFromThread();
		initWidget(view);
		return view;
	}

	protected void initData() {
	}

	protected void initDataFromThread() {
	}

	protected void initWidget(View parentView) {
	}

	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
