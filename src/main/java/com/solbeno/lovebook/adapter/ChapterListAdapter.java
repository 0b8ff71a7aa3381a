/*
 * Feeds a list one row per chapter. Each getView call reuses the given row or inflates
 * chapter_list_item, then sets the row's text to that chapter's title.
 */
package com.solbeno.lovebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Chapter;

import java.util.List;

/**
 * Binds chapters to rows of their titles; the list is held by reference.
 */
public class ChapterListAdapter extends BaseAdapter {

	private List<Chapter> list;
	private Context myCon;

	public ChapterListAdapter(Context con, List<Chapter> mChapter) {
		super();
		this.myCon = con;
		this.list = mChapter;
	}

	@Override
	public int getCount() {
		// The shared list's size is read on each call, so chapters added to it show after
		// notifyDataSetChanged.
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
			// The layout's root must itself be a TextView, since the whole row is cast to one when
			// its text is set.
			convertView = LayoutInflater.from(myCon).inflate(R.layout.chapter_list_item, null);
		}
		((TextView) convertView).setText(list.get(position).getTitle());
		return convertView;
	}
}
