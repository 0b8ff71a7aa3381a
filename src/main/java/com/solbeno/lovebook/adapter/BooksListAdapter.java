/*
 * Shows a list of Book objects as rows. A row layout is inflated only when no recycled row is
 * offered, and its five child views are cached in a ViewHolder kept as the row's tag. getView
 * writes the name, popularity, author and introduction into the text views and passes the cover
 * image source to KJBitmap to display. The list is held by reference, so owners change its
 * contents and then call notifyDataSetChanged.
 */
package com.solbeno.lovebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Book;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class BooksListAdapter extends BaseAdapter {

	private List<Book> list;
	private KJBitmap bitmap;
	private Context myCon;
	/**
	 * Shared by all getView calls; it only holds the current row's holder during one call.
	 */
	private ViewHolder viewHolder = null;

	public BooksListAdapter(Context con, List<Book> mBook) {
		super();
		this.myCon = con;
		this.list = mBook;
		bitmap = new KJBitmap();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Book, so click handlers index their own list to
		// find the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(myCon).inflate(R.layout.fragment_classify_list_item, null);
			viewHolder.book_name = (TextView) convertView.findViewById(R.id.textview_classify_list_bookname);
			viewHolder.book_popularity = (TextView) convertView.findViewById(R.id.textview_classify_list_bookpolularity);
			viewHolder.book_author = (TextView) convertView.findViewById(R.id.textview_classify_list_bookauthor);
			convertView.setTag(viewHolder);
			viewHolder.book_img = (ImageView) convertView.findViewById(R.id.imageview_classify_list_bookimg);
			viewHolder.book_introduction = (TextView) convertView.findViewById(R.id.textview_classify_list_bookintroduction);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are filled only when the list has entries, and each field is read from the Book at
		// the same position.
		if (list != null && list.size() > 0) {
			bitmap.display(viewHolder.book_img, list.get(position).book_imgsrc);
			viewHolder.book_name.setText(list.get(position).getBook_name());
			viewHolder.book_popularity.setText(list.get(position).getBook_popularity());
			viewHolder.book_author.setText(list.get(position).getBook_author());
			viewHolder.book_introduction.setText(list.get(position).getBook_introduction());
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView book_name, book_author, book_popularity;
		public TextView book_introduction;
		public ImageView book_img;
	}
}
