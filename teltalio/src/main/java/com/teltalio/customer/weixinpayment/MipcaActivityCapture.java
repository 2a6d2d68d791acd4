/*
 * launch opens this screen with the product id, order and trade number as intent extras; onCreate
 * sets only the plain layout, a left-arrow icon and the scan title.
 */
package com.teltalio.customer.weixinpayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * Scans a WeChat payment code for one product ("pid", "ordersp", "out_trade_no").
 */
public class MipcaActivityCapture extends WeijinBaseActivity {

	/**
	 * No new-task flag is added, so the context must be able to start activities, as an Activity
	 * can.
	 */
	public static void launch(Context context, String pid, String ordersp, String out_trade_no) {
		Intent intent = new Intent(context, MipcaActivityCapture.class);
		intent.putExtra("pid", pid);
		intent.putExtra("ordersp", ordersp);
		intent.putExtra("out_trade_no", out_trade_no);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("扫一扫");
	}
}
