/*
 * Shows two sets of books, a grid backed by today_booklist and a list backed by tuijian_booklist,
 * both cached in a local KJDB table and marked by book_property 'today' or 'like'. Each load runs
 * GetBooksListThread through ThreadWithProgressDialog. TaskMain fills today_listAll and
 * tuijian_listAll from the cache or from GetBooksList, and OnTaskDone copies them into the
 * adapters' lists. The first inflate runs index 0, and the two buttons run index 1 or 2 to replace
 * one cached set. Tapping a book opens BookListActivity with that Book as the "book" extra.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.adapter.GetRandomBookListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.MyListView;
import com.solbeno.lovebook.view.XGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class AFrag extends SupportFragment implements AdapterView.OnItemClickListener {
	private View fragmentView;
	private XGridView gridview;
	private MyListView listview;
	/**
	 * The *_booklist lists are the ones the adapters hold and are only changed in place; the
	 * *_listAll fields are reassigned to each query or fetch result.
	 */
	private List<Book> today_booklist,today_listAll,tuijian_booklist,tuijian_listAll;
	private GetRandomBookListAdapter today_adapter;
	private BooksListAdapter tuijian_adapter;
	private ThreadWithProgressDialog dialog;
	private GetBooksList getBooksList;
	private KJDB db;
	@BindView(id = R.id.btn_afrag_tuijian, click = true)
	private Button changed_tuijian;
	@BindView(id = R.id.btn_afrag_like, click = true)
	private Button changed_like;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,Bundle arg2) {
		// The view is built once and kept, so returning to this fragment neither rebuilds the
		// adapters nor reloads data.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_classify_home_list, container, false);
			getBooksList = new GetBooksList();
			today_booklist = new ArrayList<Book>();
			tuijian_booklist = new ArrayList<Book>();
			today_listAll = new ArrayList<Book>();
			tuijian_listAll = new ArrayList<Book>();
			db = KJDB.create(getActivity(), "Book");
			gridview = (XGridView)fragmentView.findViewById(R.id.gridview_search_tuijian_booklist);
			gridview.setOnItemClickListener(this);
			today_adapter = new GetRandomBookListAdapter(getActivity(), today_booklist);
			gridview.setAdapter(today_adapter);
			listview = (MyListView)fragmentView.findViewById(R.id.listview_classify_tuijian);
			listview.setOnItemClickListener(this);
			tuijian_adapter = new BooksListAdapter(getActivity(), tuijian_booklist);
			listview.setAdapter(tuijian_adapter);
			dialog = new ThreadWithProgressDialog();
			// Index 0 takes both sets from the cache and fetches from the network only a set whose
			// cache is empty.
			dialog.Run(getActivity(), new GetBooksListThread(0), "");
		}
		return fragmentView;
	}
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_afrag_like:
			// Index 1 discards and refetches the cached 'like' set; index 2 does the same for the
			// 'today' set.
			dialog.Run(getActivity(), new GetBooksListThread(1), "");
			break;
		case R.id.btn_afrag_tuijian:
			dialog.Run(getActivity(), new GetBooksListThread(2), "");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept view from its old parent so the next inflaterView can return it to a
		// new container without it already having a parent.
		if (fragmentView != null) {
			((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AFrag");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AFrag"); 
	}
	
	private class GetBooksListThread implements ThreadWithProgressDialogTask {
		private int index;
		public GetBooksListThread(int index){
			this.index = index;
		}
		@Override
		public boolean TaskMain() {
			// The adapter lists are emptied and refilled from the *_listAll results in
			// OnTaskDone, on the main thread.
			today_listAll.clear();
			tuijian_listAll.clear();
				today_listAll = db.findAllByWhere(Book.class,"book_property='today'");
				if(today_listAll.size()>0){
					if(index==2){
						// Old rows are deleted before the fetch, so an empty fetch leaves no
						// 'today' cache and the next run with index 0 or 2 fetches again. With
						// index 1 and cached rows present, this branch is skipped and those rows
						// are kept.
						db.deleteByWhere(Book.class, "book_property='today'");
						today_listAll = getBooksList.getTodayRandomJsonData(0,9);
						if(today_listAll.size()>0){
							db.save(today_listAll);
						}
					}
				}else{
					if(index==0||index==2){
					today_listAll = getBooksList.getTodayRandomJsonData(0,9);
					if(today_listAll.size()>0){
						db.save(today_listAll);
					}
					}
				}
				// The 'like' set follows the same steps, with index 1 as its forced refresh.
				tuijian_listAll = db.findAllByWhere(Book.class,"book_property='like'");
				if(tuijian_listAll.size()>0){
					if(index==1){
						db.deleteByWhere(Book.class, "book_property='like'");
						tuijian_listAll = getBooksList.getLikeRandomJsonData(0,9);
						if(tuijian_listAll.size()>0){
							db.save(tuijian_listAll);
						}
					}
				}else{
					if(index==0||index==1){
					tuijian_listAll = getBooksList.getLikeRandomJsonData(0,9);
					if(tuijian_listAll.size()>0){
						db.save(tuijian_listAll);
					}
					}
				}
			return true;
		}
		@Override
		public boolean OnTaskDismissed() {
			return false;
		}
		@Override
		public boolean OnTaskDone() {
			// Both lists are rebuilt on every run, including the one not refreshed, which is
			// refilled from its cached result.
			today_booklist.clear();
			tuijian_booklist.clear();
			if (today_listAll.size() > 0) {
				today_booklist.addAll(today_listAll);
				today_adapter.notifyDataSetChanged();
			} else {
				// The cleared grid is told too, so its next layout finds no stale count.
				today_adapter.notifyDataSetChanged();
				ToastShow.shortMessage(getActivity(), "没有更多数据了");
			}
			if (tuijian_listAll.size() > 0) {
				tuijian_booklist.addAll(tuijian_listAll);
				tuijian_adapter.notifyDataSetChanged();
			} else {
				tuijian_adapter.notifyDataSetChanged();
				// Each empty set gives its own toast, so a run where both are empty shows it
				// twice.
				ToastShow.shortMessage(getActivity(), "没有更多数据了");
			}
			return true;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent book = new Intent(getActivity(), BookListActivity.class);
		// The clicked view picks the list: the grid maps to today_booklist and the list to
		// tuijian_booklist, indexed by position directly.
		if(parent.equals(gridview)){
			book.putExtra("book",today_booklist.get(position));
		}else if(parent.equals(listview)){
			book.putExtra("book",tuijian_booklist.get(position));
		}
		startActivity(book);
	}
}
