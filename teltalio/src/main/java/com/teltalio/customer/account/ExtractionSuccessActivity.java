/*
 * open() puts a ResponseDeposit into the intent as a Serializable extra, and onCreate reads it
 * back and writes the order number, amount, card and balance into tvMessage on the plain layout.
 */
package com.teltalio.customer.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * Shows the result of a withdrawal (the "result" extra).
 */
public class ExtractionSuccessActivity extends WeijinBaseActivity {

	public static void open(Context context, ResponseDeposit result) {
		Intent intent = new Intent(context, ExtractionSuccessActivity.class);
		intent.putExtra("result", result);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("提现成功");
		// Starting this screen without the "result" extra leaves this null, so open() is the way
		// in.
		ResponseDeposit result = (ResponseDeposit) getIntent().getSerializableExtra("result");
		((TextView) findViewById(R.id.tvMessage)).setText("提现申请已提交\n订单号: "
				+ result.getOrderNum() + "\n提现金额: ￥" + result.getMoney() + "\n到账银行卡: "
				+ result.getBankCardNumber() + "\n账户余额: ￥" + result.getBalance());
	}
}
