/*
 * Shows the mall tab as a plain layout under the shared header, with the mall caption as title and
 * no back arrow.
 */
package com.teltalio.customer.mall;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * The mall tab.
 */
public class MallActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("商城");
	}
}
