/*
 * Inflates popup_menu into a focusable PopupWindow that closes on an outside touch. A tap closes
 * the window and starts an import behind a progress dialog. On a worker thread the import collects
 * the addresses of local books already saved in KJDB's Book table. It then walks external storage
 * for .txt files, saves each new one as a Book plus a localbook row, and finally toasts the count.
 */
package com.solbeno.lovebook.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.database.LocalBookOpenHelper;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;

/**
 * The shelf's menu, a popup under its button. Its one item, 导入本地书籍, brings each .txt file on
 * external storage that is not on the shelf yet onto it as a local book (popularity "-1", the
 * file's path as its address).
 */
public class PopupMenu implements View.OnClickListener {
	private Context context;
	private PopupWindow window;

	public PopupMenu(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
		// The listener sits on the root view, so a tap anywhere on the menu starts the import.
		view.setOnClickListener(this);
		window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that outside touches dismiss the window; colour 0 is fully
		// transparent.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
		new ThreadWithProgressDialog().Run(context, new ImportThread(), "导入中...");
	}

	private class ImportThread implements ThreadWithProgressDialogTask {
		/**
		 * Written by TaskMain on the worker thread and read by OnTaskDone after the post to the
		 * main thread.
		 */
		private int count = 0;

		@Override
		public boolean TaskMain() {
			KJDB db = KJDB.create(context, "Book");
			List<String> shelf = new ArrayList<String>();
			// Local books are the ones with popularity '-1'. Their addresses are the paths
			// compared below, so a file imported before is skipped by its exact path.
			for (Book book : db.findAllByWhere(Book.class, "book_popularity='-1'")) {
				shelf.add(book.getBook_address());
			}
			List<File> files = new ArrayList<File>();
			find(Environment.getExternalStorageDirectory(), files);
			SQLiteDatabase local = new LocalBookOpenHelper(context).getWritableDatabase();
			for (File file : files) {
				if (shelf.contains(file.getPath())) {
					continue;
				}
				Book book = new Book();
				// Drops the last four characters, the '.txt' that find requires; for example,
				// 'a.txt' gives the name 'a'.
				book.setBook_name(file.getName().substring(0, file.getName().length() - 4));
				book.setBook_address(file.getPath());
				book.setBook_popularity("-1");
				book.setBook_property("collection");
				db.save(book);
				ContentValues values = new ContentValues();
				values.put("name", book.getBook_name());
				// Only the name goes into localbook; two files with the same name in different
				// folders make two rows.
				local.insert("localbook", null, values);
				count++;
			}
			local.close();
			return true;
		}

		private void find(File dir, List<File> files) {
			File[] children = dir.listFiles();
			// listFiles gives null for a folder that cannot be read; that folder is skipped and
			// the walk goes on.
			if (children == null) {
				return;
			}
			for (File child : children) {
				if (child.isDirectory()) {
					find(child, files);
				} else if (child.getName().endsWith(".txt")) {
					files.add(child);
				}
			}
		}

		@Override
		public boolean OnTaskDismissed() {
			// A cancel does not undo the import: books saved before and after it stay, and no
			// toast is shown.
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			ToastShow.shortMessage(context, "导入" + count + "本书籍，下拉书架刷新");
			return true;
		}
	}
}
