/*
 * Shows the recharge screen for one product, titled with the product's name. open copies the
 * params into an ArrayList, so the extra is Serializable whatever List type the caller passed; its
 * elements must be Serializable too for the intent to carry them.
 */
package com.teltalio.customer.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge through a bank card for one product ("product"), with the flow's params ("params").
 */
public class AccountRechargeActivity extends WeijinBaseActivity {

	public static void open(Context context, Product product, List<Object> params) {
		Intent intent = new Intent(context, AccountRechargeActivity.class);
		intent.putExtra("product", product);
		intent.putExtra("params", new ArrayList<Object>(params));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		// Requires the product extra, which open always sets.
		setCenter(((Product) getIntent().getSerializableExtra("product")).getpName());
	}
}
