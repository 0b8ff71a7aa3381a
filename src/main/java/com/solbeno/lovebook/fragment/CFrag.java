/*
 * Shows a paged list of books from getNovelBoutiqueJsonData in an XListView with pull-to-refresh
 * and load-more. onRefresh resets page to 0 and runs GetBooksListThread with limit 15, which
 * replaces the shown books. onLoadMore raises page and runs it with 10, which appends. TaskMain
 * puts the fetched page into list, and OnTaskDone merges it into listAll, the adapter's list.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.SupportFragment;

public class CFrag extends SupportFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private View fragmentView;
	private XListView listview;
	private BooksListAdapter adapter;
	private ThreadWithProgressDialog dialog;
	/**
	 * Page number shared with the task: set by onRefresh and onLoadMore before a run and read by
	 * TaskMain.
	 */
	private int page = 0;
	private GetBooksList getBooksList;
	private List<Book> list, listAll;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle arg2) {
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_bookslist_main,
					container, false);
			getBooksList = new GetBooksList();
			list = new ArrayList<Book>();
			listAll = new ArrayList<Book>();
			listview = (XListView) fragmentView
					.findViewById(R.id.listview_fragment_songslist);
			listview.setOnItemClickListener(this);
			listview.setXListViewListener(this);
			listview.setPullLoadEnable(true);
			adapter = new BooksListAdapter(getActivity(), listAll);
			listview.setAdapter(adapter);
			dialog = new ThreadWithProgressDialog();
			dialog.Run(getActivity(), new GetBooksListThread(15), "加载中...");
		}
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (fragmentView != null) {
			((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CFrag");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CFrag");
	}

	@Override
	public void onRefresh() {
		page = 0;
		dialog.Run(getActivity(), new GetBooksListThread(15), "加载中...");
	}

	@Override
	public void onLoadMore() {
		// Raised before the fetch: with pages 0 to 2 loaded this asks for page 3, and if that
		// comes back empty OnTaskDone lowers page back to 2.
		page++;
		dialog.Run(getActivity(), new GetBooksListThread(10), "加载中...");
	}

	private class GetBooksListThread implements ThreadWithProgressDialogTask {
		/**
		 * Only picks replace (15) or append (any other value); the request size in TaskMain is
		 * always 15.
		 */
		private int limit;

		public GetBooksListThread(int limit) {
			this.limit = limit;
		}

		@Override
		public boolean TaskMain() {
			list = getBooksList.getNovelBoutiqueJsonData(page, 15);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Both indicators are stopped whichever gesture started the run.
			listview.stopRefresh();
			listview.stopLoadMore();
			// If a refresh brings nothing, listAll keeps its earlier books, because it is cleared
			// only inside this branch.
			if (list != null && list.size() > 0) {
				if (limit == 15) {
					listAll.clear();
					listAll.addAll(list);
				} else {
					listAll.addAll(list);
				}
				adapter.notifyDataSetChanged();
			} else {
				// A page that brought nothing is asked for again on the next load-more.
				if (page > 0) {
					page--;
				}
				ToastShow.shortMessage(getActivity(), "没有更多数据了");
			}
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent book = new Intent(getActivity(), BookListActivity.class);
		// Subtracts one, so list position 1 maps to the first book in listAll.
		book.putExtra("book", listAll.get(position - 1));
		startActivity(book);
	}
}
