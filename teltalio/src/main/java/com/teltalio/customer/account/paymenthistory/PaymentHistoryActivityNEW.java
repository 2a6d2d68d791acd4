/*
 * Sets the plain layout, the title and a left-arrow icon, in that order; it reads no intent
 * extras, whoever starts it.
 */
package com.teltalio.customer.account.paymenthistory;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * The payment history, also opened from a notification.
 */
public class PaymentHistoryActivityNEW extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("交易记录");
		setLeft(R.drawable.icon_arrow_left);
	}
}
