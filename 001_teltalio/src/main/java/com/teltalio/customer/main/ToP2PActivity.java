package com.teltalio.customer.main;

import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * The P2P (financial) screen: a tab, and opened by BaseApplication.mP2P for request 0 with the
 * extras cid, p2pAccountID and serverIP.
 */
public class ToP2PActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("理财");
		setLeft(R.drawable.icon_arrow_left);
		String p2pAccountID = getIntent().getStringExtra("p2pAccountID");
		((TextView) findViewById(R.id.tvMessage)).setText("理财账户：" + (p2pAccountID == null ? "" : p2pAccountID));
	}
}
