package com.teltalio.customer.regist;

import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * Merchant registration after the reader matched: shows the phone number and the POS serial it
 * was opened with.
 */
public class RegistActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("商户注册");
		setLeft(R.drawable.icon_arrow_left);
		((TextView) findViewById(R.id.tvMessage)).setText("手机号:" + getIntent().getStringExtra("phoneNum")
				+ "\n设备号:" + getIntent().getStringExtra("POSSerial")
				+ "\n设备类型:" + getIntent().getStringExtra("dType"));
	}
}
