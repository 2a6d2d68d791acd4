/*
 * Sets the plain layout, a left-arrow icon and its title only; no data is loaded and no extras are
 * read.
 */
package com.teltalio.customer.account;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * Password management, opened from the account screen.
 */
public class PwdManagerActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("密码管理");
	}
}
