package com.teltalio.customer.mall;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * Opening a mall for a user without one (MainActivity waits for its result).
 */
public class MallNewRegistActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("开通商城");
		setLeft(R.drawable.icon_arrow_left);
	}
}
