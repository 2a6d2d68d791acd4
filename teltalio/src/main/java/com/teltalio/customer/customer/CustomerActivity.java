/*
 * Shows the home tab as a plain layout under the shared header, with the home caption as title and
 * no back arrow.
 */
package com.teltalio.customer.customer;

import android.os.Bundle;

import com.teltalio.customer.R;

/**
 * The home tab.
 */
public class CustomerActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("首页");
	}
}
