/*
 * Only sets the plain layout, a left-arrow icon and a title; nothing is fetched and no extras are
 * read.
 */
package com.teltalio.customer.balancebao;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * The YuEBao account, opened from the account screen.
 */
public class BalanceBaoActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("余额宝");
	}
}
