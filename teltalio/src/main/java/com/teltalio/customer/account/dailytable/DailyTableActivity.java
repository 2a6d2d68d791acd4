/*
 * Sets the plain layout, a left-arrow icon and a centre title; no table data is loaded and no
 * extras are read.
 */
package com.teltalio.customer.account.dailytable;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * The daily table, opened from the account screen.
 */
public class DailyTableActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("日报表");
	}
}
