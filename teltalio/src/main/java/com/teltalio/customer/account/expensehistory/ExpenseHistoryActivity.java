/*
 * Sets the plain layout, a left-arrow icon and a centre title, with no data loaded and no extras
 * read.
 */
package com.teltalio.customer.account.expensehistory;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * The expense history, opened from the account screen.
 */
public class ExpenseHistoryActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("消费记录");
	}
}
