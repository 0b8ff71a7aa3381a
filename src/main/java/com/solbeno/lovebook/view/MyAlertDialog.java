/*
 * Works as a builder. builder() must be called before anything else, because it inflates
 * view_alertdialog and creates the Dialog that every setter and show use. Each setter returns
 * this, so calls can be chained.
 */
package com.solbeno.lovebook.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solbeno.lovebook.R;

/**
 * A dialog with a title, a message and one or two buttons; each button runs its listener and
 * closes the dialog.
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title, txt_msg;
	private Button btn_pos, btn_neg;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		button(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		button(btn_neg, text, listener);
		// Only the negative button is made visible here; before this it looks the way the layout
		// sets it.
		btn_neg.setVisibility(View.VISIBLE);
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Replaces any click listener the button had before, so setting a button twice keeps only the
	 * last listener.
	 */
	private void button(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dismiss. A null listener would throw here,
				// and the dialog would stay open.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}
}
