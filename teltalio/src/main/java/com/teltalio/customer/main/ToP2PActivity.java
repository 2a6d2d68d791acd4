/*
 * Shows the user's P2P account ID from the p2pAccountID extra, blank when absent. When that extra
 * is null or empty an open button appears; openAccount asks the server to open an account for the
 * cid extra and, on flag 1, returns RESULT_OK with the new ID as text and finishes. Failures stay
 * on the screen and show their message.
 */
package com.teltalio.customer.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

/**
 * The P2P (financial) screen: a tab, and opened by BaseApplication.mP2P for request 0 with the
 * extras cid, p2pAccountID and serverIP. Without an account it opens one and answers RESULT_OK
 * with "p2pAccountID".
 */
public class ToP2PActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_p2p);
		setCenter("理财");
		setLeft(R.drawable.icon_arrow_left);
		String p2pAccountID = getIntent().getStringExtra("p2pAccountID");
		((TextView) findViewById(R.id.tvMessage)).setText("理财账户：" + (p2pAccountID == null ? "" : p2pAccountID));
		if (TextUtils.isEmpty(p2pAccountID)) {
			View open = findViewById(R.id.btnOpen);
			open.setVisibility(View.VISIBLE);
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAccount();
				}
			});
		}
	}

	private void openAccount() {
		CustomerAsyncTask.commit(new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void doInBack() {
				try {
					// No message is set on this task, so it shows no progress dialog while the
					// request runs.
					res = getApi().openP2PAccount(ToP2PActivity.this, getIntent().getStringExtra("cid"));
				} catch (PayException e) {
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 1) {
					// The ID returned is whatever res.data holds, turned into text with
					// String.valueOf.
					setResult(RESULT_OK, new Intent().putExtra("p2pAccountID", String.valueOf(res.data)));
					finish();
				} else {
					showMsg(res.errorMsg);
				}
			}
		});
	}
}
