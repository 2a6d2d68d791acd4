/*
 * A two-button confirm dialog. Title and text are stored first and applied in onCreate, once the
 * layout exists. Cancel reports false to the listener and always dismisses. OK reports true and
 * leaves closing to the listener.
 */
package com.teltalio.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * A confirm dialog: a title, a text, cancel and OK. Cancel closes it; OK is left to the listener.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

	private TextView contentTxt;
	private TextView titleTxt;
	private TextView submitTxt;
	private TextView cancelTxt;

	private String content;
	private OnCloseListener listener;
	private String title;

	public CommomDialog(Context context, int theme, String content, OnCloseListener listener) {
		super(context, theme);
		this.content = content;
		this.listener = listener;
	}

	/**
	 * The title is only stored here and reaches the view in onCreate, so it must be set before the
	 * first show; a null title keeps the layout's own text.
	 */
	public CommomDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_style_4);
		// Only the buttons close it, so the listener always hears the choice.
		setCanceledOnTouchOutside(false);
		contentTxt = (TextView) findViewById(R.id.dialog_message);
		titleTxt = (TextView) findViewById(R.id.dialog_title);
		submitTxt = (TextView) findViewById(R.id.btn_ok);
		cancelTxt = (TextView) findViewById(R.id.btn_cancel);
		submitTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		contentTxt.setText(content);
		if (title != null) {
			titleTxt.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			if (listener != null) {
				listener.onClick(this, false);
			}
			this.dismiss();
		} else if (v.getId() == R.id.btn_ok) {
			if (listener != null) {
				listener.onClick(this, true);
			}
		}
	}

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}
}
