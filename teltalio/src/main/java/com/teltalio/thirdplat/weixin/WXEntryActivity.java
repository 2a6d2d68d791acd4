package com.teltalio.thirdplat.weixin;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * The entry the WeChat app calls (the WeChat app can't be had here).
 */
public class WXEntryActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("微信");
		setLeft(R.drawable.icon_arrow_left);
	}
}
