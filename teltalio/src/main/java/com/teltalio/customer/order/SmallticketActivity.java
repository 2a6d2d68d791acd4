/*
 * Shows a receipt for the BaseOrder passed as the order extra: its name, then order ID, amount and
 * time, one per line. With no order extra the message view keeps its layout text.
 */
package com.teltalio.customer.order;

import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.order.BaseOrder;

/**
 * The receipt of the order it is given as "order".
 */
public class SmallticketActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("小票");
		setLeft(R.drawable.icon_arrow_left);
		// Any BaseOrder subclass arrives here, since each is Serializable through BaseOrder.
		BaseOrder order = (BaseOrder) getIntent().getSerializableExtra("order");
		if (order != null) {
			((TextView) findViewById(R.id.tvMessage)).setText(order.getOrderName()
					+ "\n订单号:" + order.getOrderId()
					+ "\n金额:¥" + order.getMoney()
					+ "\n时间:" + order.getOrderTime());
		}
	}
}
