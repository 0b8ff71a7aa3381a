/*
 * Tracks vertical drags in onTouchEvent. At the list's top, pulling down grows the header at a
 * damped rate; letting go past refreshHeight holds the header open and calls onRefresh. Pulling up
 * past the last row by more than refreshHeight, or tapping the footer, calls onLoadMore. The
 * refreshing and loading flags block repeats until the owner calls stopRefresh or stopLoadMore.
 */
package com.solbeno.lovebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Its refresh header is the list's first header
 * row, so the rows of the adapter and of later headers start at position 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private final int refreshHeight;
	private IXListViewListener listener;
	private boolean pullRefresh = true, pullLoad, refreshing, loading;
	private float lastY;
	private float pulledUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels; for example, density 2 gives 120. It is both the release threshold for
		// refreshing and the pull-up distance for loading more.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Starts at height 0, so the header stays hidden until it is pulled.
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable as a list item, but its own click listener still loads more.
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Turning load-more off also makes startLoadMore return early, because it checks pullLoad.
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		// The owner must call this after onRefresh; until then, pulls and releases leave the
		// header alone.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		// Must follow each onLoadMore, or every later startLoadMore returns early.
		footer.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			int height = header.getLayoutParams().height;
			// The header grows only while the first row is visible. Once it has height, upward
			// moves shrink it as well, down to 0.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || height > 0)) {
				// Movement is divided by 1.8; for example, a 180 px drag adds 100 px of header.
				setHeaderHeight((int) Math.max(0, height + dy / 1.8f));
				header.setText(header.getLayoutParams().height > refreshHeight ? "松开刷新" : "下拉刷新");
			} else if (pullLoad && !loading && dy < 0
					&& getLastVisiblePosition() >= getCount() - 1) {
				// dy is negative going up, so subtracting it adds the distance pulled past the
				// last row.
				pulledUp -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past refreshHeight holds the header at exactly that height while the
			// refresh runs; a shorter pull snaps it back to 0.
			if (!refreshing && header.getLayoutParams().height > refreshHeight) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				header.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// Checked on every release, apart from the refresh branch, and reset afterwards so the
			// next gesture starts from zero.
			if (pulledUp > refreshHeight) {
				startLoadMore();
			}
			pulledUp = 0;
			break;
		default:
			break;
		}
		// The event still goes to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}

	private void startLoadMore() {
		if (!pullLoad || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
