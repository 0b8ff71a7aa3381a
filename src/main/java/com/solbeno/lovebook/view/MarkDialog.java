/*
 * Builds a single-choice ListView of the chapters' titles in list order. It checks and scrolls to
 * the row whose order equals the current chapter's, then makes the list the dialog's content.
 */
package com.solbeno.lovebook.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solbeno.lovebook.bean.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's directory: the chapters' titles with the current one marked. A tap sends the
 * handler message 3 with that chapter and closes.
 */
public class MarkDialog extends Dialog {

	public MarkDialog(Context context, final List<Chapter> chapters, int themeId,
			final Handler handler, Chapter current) {
		super(context, themeId);
		List<String> titles = new ArrayList<String>();
		// Stays -1 when current is null or no chapter matches; setItemChecked and setSelection are
		// then given -1.
		int checked = -1;
		for (Chapter chapter : chapters) {
			if (current != null && chapter.getOrder() == current.getOrder()) {
				// titles.size() before the add is the index this title will take; for example, the
				// third chapter gives 2.
				checked = titles.size();
			}
			titles.add(chapter.getTitle());
		}
		ListView listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, titles));
		listView.setItemChecked(checked, true);
		listView.setSelection(checked);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes chapters directly, because titles was built from it in the same
				// order and the list has no header rows.
				handler.sendMessage(handler.obtainMessage(3, chapters.get(position)));
				dismiss();
			}
		});
		setContentView(listView);
	}
}
