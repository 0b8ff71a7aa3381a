/*
 * Shows one book, passed in as the book extra, with its details in a list header and its chapters
 * below, fetched ten per page. GetBookThread does the fetching or saving in TaskMain and the view
 * work in OnTaskDone. With isGetBook true it fetches page into list and then appends that to
 * listAll, which backs the adapter. With isGetBook false it saves the book as the reading one at
 * its first chapter and opens ViewBookActivity. Tapping a chapter row saves and opens that chapter
 * in the same way, and the add button stores the book in the KJDB database Book with property
 * collection.
 */
package com.solbeno.lovebook.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.adapter.ChapterListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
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
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;

public class BookListActivity extends KJActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private KJDB db;
	private XListView listview;

	/**
	 * list holds only the page last fetched, while listAll gathers every chapter loaded so far and
	 * is the adapter's data. Appending to listAll is what makes a page appear.
	 */
	private List<Chapter> list, listAll;
	private Book book;
	private Chapter chapter;
	private GetBooksList getBooksList;
	private ChapterListAdapter adapter;
	private ThreadWithProgressDialog dialog;
	/**
	 * Zero-based page index for chapter requests. Load-more raises it before fetching, an empty
	 * result lowers it again, and refresh sets it to 0.
	 */
	private int page = 0;

	@BindView(id = R.id.btn_activity_back, click = true)
	private Button btn_back;// 返回

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookchapter_list);
	}

	@Override
	public void initData() {
		super.initData();
		getBooksList = new GetBooksList();
		book = (Book) getIntent().getSerializableExtra("book");

	}

	@Override
	public void initWidget() {
		super.initWidget();
		list = new ArrayList<Chapter>();
		listAll = new ArrayList<Chapter>();
		dialog = new ThreadWithProgressDialog();
		listview = (XListView) findViewById(R.id.listview_booklist);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_bookchapter_list_head, null);
		ImageView book_img = (ImageView) view
				.findViewById(R.id.imageview_chapter_list_bookimg);
		TextView book_name = (TextView) view
				.findViewById(R.id.textview_chapter_list_bookname);
		TextView book_author = (TextView) view
				.findViewById(R.id.textview_chapter_list_bookauthor);
		TextView book_popularity = (TextView) view
				.findViewById(R.id.textview_chapter_list_bookpopularity);
		TextView book_introduction = (TextView) view
				.findViewById(R.id.textview_chapter_list_bookintroduction);
		Button readBook = (Button) view.findViewById(R.id.btn_chapterlist_read);
		Button addShelf = (Button) view
				.findViewById(R.id.btn_chapterlist_addshelf);
		readBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开始阅读, which needs a chapter loaded.
				if (listAll.size() > 0) {
					dialog.Run(BookListActivity.this, new GetBookThread(false), "");
				} else {
					ToastShow.shortMessage(BookListActivity.this, "未能打开章节");
				}
			}
		});
		addShelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加入书架
				KJDB db = KJDB.create(BookListActivity.this, "Book");
				List<Book> list = db.findAllByWhere(Book.class, "book_id="
						+ book.getBook_id() + " and book_property='collection'");
				if (list.size() > 0) {
					ToastShow.shortMessage(BookListActivity.this, "已加入书架");
				} else {
					book.setBook_property("collection");
					db.save(book);
					ToastShow.shortMessage(BookListActivity.this, "加入书架成功");
				}
			}
		});

		// The header fields are filled only when a book came with the intent.
		if (book != null) {
			KJBitmap bitmap = new KJBitmap();
			bitmap.display(book_img, book.getBook_imgsrc());
			book_name.setText(book.book_name);
			book_author.setText(book.book_author);
			book_popularity.setText("人气：" + book.getBook_popularity());
			book_introduction.setText("　　" + book.getBook_introduction());
		}
		// XListView puts its own header at position 0, so this header sits at position 1 and
		// chapters start at 2. onItemClick relies on this offset.
		listview.addHeaderView(view);
		adapter = new ChapterListAdapter(this, listAll);
		listview.setAdapter(adapter);
		dialog.Run(BookListActivity.this, new GetBookThread(true), "");
	}

	// 统计页面访问
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BookListActivity");
		MobclickAgent.onResume(this);
		IgaUtil.intiIgaOtherAct_OnResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookListActivity");
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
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

	@Override
	public void onRefresh() {
		// Refresh empties listAll and the view before fetching page 0 again, so the result is a
		// fresh list rather than an appended one.
		listAll.clear();
		adapter.notifyDataSetChanged();
		page = 0;
		dialog.Run(BookListActivity.this, new GetBookThread(true), "");
	}

	@Override
	public void onLoadMore() {
		page++;
		dialog.Run(BookListActivity.this, new GetBookThread(true), "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows 0 and 1 are the two headers, so only positions 2 and up are chapters, at listAll
		// index position - 2. The saved chapter id is position - 1. Example: tapping position 2
		// opens listAll.get(0) and saves chapter id 1.
		if (position >= 2) {
			// 阅读
			db = KJDB.create(this, "Book");
			List<Book> list = db.findAllByWhere(Book.class,
					"book_property='reading'");
			if (list.size() > 0) {
				db.deleteByWhere(Book.class, "book_property='reading'");
			}
			book.setBook_property("reading");
			book.setBook_reading_chapter_id(position - 1);
			book.setBook_reading_chapter_name(listAll.get(position - 2)
					.getTitle());
			db.save(book);
			Intent intent = new Intent(this, ViewBookActivity.class);
			intent.putExtra("chapter", listAll.get(position - 2));
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class GetBookThread implements ThreadWithProgressDialogTask {
		private boolean isGetBook;

		public GetBookThread(boolean isGetBook) {
			this.isGetBook = isGetBook;
		}

		@Override
		public boolean TaskMain() {
			if (isGetBook) {
				// Only list is replaced here; listAll changes later, in OnTaskDone.
				list = getBooksList.getJsonDataByBookId(page, 10,
						book.getBook_id());
			} else {
				KJDB db = KJDB.create(BookListActivity.this, "Book");
				List<Book> list = db.findAllByWhere(Book.class,
						"book_property='reading'");
				if (list.size() > 0) {
					db.deleteByWhere(Book.class, "book_property='reading'");
				}
				book.setBook_property("reading");
				// Saved with its first chapter, as a tapped chapter is saved.
				book.setBook_reading_chapter_id(listAll.get(0).getOrder());
				book.setBook_reading_chapter_name(listAll.get(0).getTitle());
				db.save(book);
			}
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if (isGetBook) {
				// Both indicators are stopped, whichever of refresh or load-more started the
				// fetch.
				listview.stopRefresh();
				listview.stopLoadMore();
				if (list.size() > 0) {
					listAll.addAll(list);
					adapter.notifyDataSetChanged();
				} else if (page > 0) {
					// An empty page is asked for again on the next load-more.
					page--;
				}
			} else {
				// The read button starts this only with a chapter loaded.
				chapter = listAll.get(0);
				Intent intent = new Intent(BookListActivity.this,
						ViewBookActivity.class);
				intent.putExtra("chapter", chapter);
				startActivity(intent);
			}
			return true;
		}
	}
}
