/*
 * Shows the bank card registration screen for a Customer passed as a Serializable extra by lanuch.
 * The header title is fixed; the message line shows the customer's name, or stays as laid out when
 * there is no customer extra.
 */
package com.teltalio.customer.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Customer;

/**
 * The customer's bank registration, opened from the account screen's status button.
 */
public class RegistBankActivity extends WeijinBaseActivity {

	public static void lanuch(Context context, Customer customer) {
		Intent intent = new Intent(context, RegistBankActivity.class);
		// The customer is sent whole as a Serializable, so Customer has to stay Serializable for
		// this extra to work.
		intent.putExtra("customer", customer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("银行卡登记");
		setLeft(R.drawable.icon_arrow_left);
		Customer customer = (Customer) getIntent().getSerializableExtra("customer");
		if (customer != null) {
			((TextView) findViewById(R.id.tvMessage)).setText("商户:" + customer.getCustomerName());
		}
	}
}
