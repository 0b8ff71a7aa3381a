/*
 * Lists books fifteen per page according to the index extra. A category id goes to
 * getJsonDataById, -2 means a search for the content extra, and -1 fetches nothing. Each
 * GetBooksListThread run fills list in TaskMain. OnTaskDone then replaces listAll with it on page
 * 0 or appends it on later pages, and listAll backs the adapter. Tapping a book opens
 * BookListActivity with that book.
 */
package com.solbeno.lovebook.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IgaUtil;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class BooksListActivity extends KJActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView listview;

	@BindView(id = R.id.btn_activity_back, click = true)
	private Button back;

	private List<Book> list, listAll;
	private BooksListAdapter adapter;
	private GetBooksList getBooksList;
	private ThreadWithProgressDialog dialog;

	/**
	 * Zero-based page index; load-more raises it before the fetch.
	 */
	private int page = 0;

	/**
	 * -1 when the intent carries no index. -2 marks a search, for which initData also reads
	 * content.
	 */
	private int index = -1;
	private String content;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookslist_main);
	}

	@Override
	public void initData() {
		super.initData();
		index = this.getIntent().getIntExtra("index", -1);
		if (index == -2) {
			content = getIntent().getStringExtra("content");
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		getBooksList = new GetBooksList();
		list = new ArrayList<Book>();
		listAll = new ArrayList<Book>();
		listview = (XListView) findViewById(R.id.listview_activity_bookslist);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		adapter = new BooksListAdapter(this, listAll);
		listview.setAdapter(adapter);
		dialog = new ThreadWithProgressDialog();
		dialog.Run(BooksListActivity.this, new GetBooksListThread(index), "");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_activity_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 统计页面访问
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BooksListActivity");
		MobclickAgent.onResume(this);
		IgaUtil.intiIgaOtherAct_OnResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BooksListActivity");
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
	}

	@Override
	public void onRefresh() {
		// Only page is reset here. listAll is replaced in OnTaskDone when page 0 returns books, so
		// a refresh that brings none keeps the old list on screen.
		page = 0;
		dialog.Run(BooksListActivity.this, new GetBooksListThread(index), "");
	}

	@Override
	public void onLoadMore() {
		page++;
		dialog.Run(BooksListActivity.this, new GetBooksListThread(index), "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, BookListActivity.class);
		// Position 0 is the list view's own header, so the first book, at position 1, is
		// listAll.get(0).
		intent.putExtra("book", listAll.get(position - 1));
		startActivity(intent);
	}

	private class GetBooksListThread implements ThreadWithProgressDialogTask {
		// -2为搜索界面
		private int index;

		public GetBooksListThread(int index) {
			this.index = index;
		}

		@Override
		public boolean TaskMain() {
			// index never changes within the activity, so with -1 neither branch runs and list
			// stays the empty list made in initWidget. OnTaskDone then shows the no-more-data
			// toast.
			if (index != -1 && index != -2)
				list = getBooksList.getJsonDataById(page, 15, index);
			else if (index == -2) {
				list = getBooksList.getJsonDataByContent(page, 15, content);
			}
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			listview.stopRefresh();
			listview.stopLoadMore();
			if (list != null && list.size() > 0) {
				// Page 0 replaces whatever was shown, as after a refresh; later pages append to
				// it.
				if (page == 0) {
					listAll.clear();
					listAll.addAll(list);
				} else
					listAll.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				// A page that brought nothing is asked for again on the next load-more.
				if (page > 0) {
					page--;
				}
				ToastShow.shortMessage(BooksListActivity.this, "没有更多数据了");
			}
			return true;
		}

	}
}
