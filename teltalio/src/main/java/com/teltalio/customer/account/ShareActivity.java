/*
 * Only sets the plain layout, a left-arrow icon and a title; it fetches nothing and reads no
 * extras.
 */
package com.teltalio.customer.account;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * The customer's promotion, opened from the account screen.
 */
public class ShareActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("我的推广");
	}
}
