/*
 * A themed dialog showing a progress layout with one message line.
 */
package com.teltalio.customer.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * A progress dialog with a message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		return dialog;
	}

	/**
	 * The message view only exists after createDialog sets the content view; returning this lets a
	 * caller chain show().
	 */
	public CustomProgressDialog setMessage(String msg) {
		((TextView) findViewById(R.id.progress_message)).setText(msg);
		return this;
	}
}
