/*
 * Feeds a grid one cell per book. Each getView call reuses or inflates book_grid_item, finds the
 * cover and name views, and fills them from the book at that position. One KJBitmap, made with the
 * adapter, loads every cell's cover from the book's image address.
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

/**
 * Binds Book entries to grid cells of cover and name. The list is held by reference, so callers
 * change it in place and then call notifyDataSetChanged.
 */
public class GetBookListAdapter extends BaseAdapter {

	private List<Book> list;
	private KJBitmap bitmap;
	private Context myCon;

	public GetBookListAdapter(Context con, List<Book> mBook) {
		super();
		this.myCon = con;
		this.list = mBook;
		// A single loader for the adapter's life, shared by all cells.
		bitmap = new KJBitmap();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(myCon).inflate(R.layout.book_grid_item, null);
		}
		// The views are looked up again on every call, recycled cells included, because no holder
		// is kept on the cell.
		ImageView book_img = (ImageView) convertView.findViewById(R.id.imageview_grid_bookimg);
		TextView book_name = (TextView) convertView.findViewById(R.id.textview_grid_bookname);
		// A recycled cell's ImageView is handed the address of the book now at this position.
		bitmap.display(book_img, list.get(position).getBook_imgsrc());
		book_name.setText(list.get(position).getBook_name());
		return convertView;
	}
}
