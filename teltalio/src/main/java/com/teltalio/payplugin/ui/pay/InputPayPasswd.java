/*
 * Builds a password keypad in code and collects digits until six are in. Every button shares this
 * object as click listener, and onClick tells keys apart by their label text, so the labels in
 * KEYS and the checks in onClick must match. The digits live in passwd and are shown masked in
 * passwdView. The buffer is cleared before the listener gets the full password.
 */
package com.teltalio.payplugin.ui.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.payplugin.ui.BaseViewListener;

/**
 * A keypad for the pay password. When PASSWD_LENGTH digits are in, the listener gets
 * onCompelete(password); 取消 gives onCancel.
 */
public class InputPayPasswd implements View.OnClickListener {

	private static final int PASSWD_LENGTH = 6;
	/**
	 * Twelve labels at three per row give four rows: 1-3, 4-6, 7-9, then cancel, 0 and delete.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0",
			"删除" };

	private LinearLayout contentView;
	private TextView passwdView;
	private StringBuilder passwd = new StringBuilder();
	private BaseViewListener listener;

	public InputPayPasswd(Context context, BaseViewListener listener) {
		this.listener = listener;
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(context);
		title.setText("请输入支付密码");
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 20, 0, 20);
		contentView.addView(title);
		passwdView = new TextView(context);
		passwdView.setGravity(Gravity.CENTER);
		passwdView.setTextSize(24);
		contentView.addView(passwdView);
		LinearLayout row = null;
		// A new row starts at i = 0, 3, 6 and 9; each row gets an equal share of the height and
		// each key an equal share of its row's width.
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				contentView.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			Button key = new Button(context);
			key.setText(KEYS[i]);
			key.setOnClickListener(this);
			row.addView(key, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public View getContentView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		String key = ((Button) v).getText().toString();
		// Cancel returns at once, leaving any typed digits in passwd.
		if (key.equals("取消")) {
			listener.onCancel(null);
			return;
		}
		if (key.equals("删除")) {
			// Delete on an empty entry is ignored instead of throwing.
			if (passwd.length() > 0) {
				passwd.deleteCharAt(passwd.length() - 1);
			}
		} else {
			passwd.append(key);
		}
		// Each character becomes one dot, so three typed digits show as three dots.
		passwdView.setText(passwd.toString().replaceAll(".", "●"));
		if (passwd.length() == PASSWD_LENGTH) {
			String result = passwd.toString();
			// Clearing before the callback leaves the keypad empty for the next entry, whatever
			// the listener does.
			passwd.setLength(0);
			listener.onCompelete(result);
		}
	}

	/**
	 * Drops the listener; the keypad must take no clicks after this, since onClick calls the
	 * listener without a null check.
	 */
	public void onDestory() {
		listener = null;
	}
}
