/*
 * open() starts this screen from the given context with no extras, and onCreate only sets the
 * plain layout, a left-arrow icon and the title.
 */
package com.teltalio.customer.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * WeChat binding, opened from the account screen when the user may bind.
 */
public class WXBindActivity extends WeijinBaseActivity {

	public static void open(Context context) {
		context.startActivity(new Intent(context, WXBindActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("微信绑定");
	}
}
