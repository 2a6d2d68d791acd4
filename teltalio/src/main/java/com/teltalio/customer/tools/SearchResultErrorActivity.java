/*
 * Shows a failed transaction's error: open copies the Response's errorMsg into an extra, and
 * onCreate puts that text under a fixed failure title.
 */
package com.teltalio.customer.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.pay.http.Response;

/**
 * Shows a failed request's error (the "errorMsg" extra).
 */
public class SearchResultErrorActivity extends WeijinBaseActivity {

	public static void open(Context context, Response res) {
		Intent intent = new Intent(context, SearchResultErrorActivity.class);
		// Only the message is passed, not the whole Response, so the screen needs nothing else
		// from it.
		intent.putExtra("errorMsg", res.errorMsg);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("交易失败");
		((TextView) findViewById(R.id.tvMessage)).setText(getIntent().getStringExtra("errorMsg"));
	}
}
