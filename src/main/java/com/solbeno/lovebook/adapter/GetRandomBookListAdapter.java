package com.solbeno.lovebook.adapter;

import android.content.Context;

import com.solbeno.lovebook.bean.Book;

import java.util.List;

/**
 * The grid of random picks, in the same cells as the shelf's grid.
 */
public class GetRandomBookListAdapter extends GetBookListAdapter {

	public GetRandomBookListAdapter(Context con, List<Book> mBook) {
		super(con, mBook);
	}
}
