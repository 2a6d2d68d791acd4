/*
 * Starts Payment_InfoActivity for an order with its extras: the order itself, its id, an empty
 * input amount and isMember false.
 */
package com.teltalio.customer.controller;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.customer.account.paymenthistory.Payment_InfoActivity;
import com.teltalio.customer.enty.order.BaseOrder;

public class OrderDetailController {

	/**
	 * Opens the order's detail screen.
	 */
	public static void lanuchOrderDetail(Activity activity, BaseOrder order) {
		Intent intent = new Intent(activity, Payment_InfoActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("orderId", order.getOrderId());
		// The empty amount and the false member flag are fixed here for every order.
		intent.putExtra("inputmoney", "");
		intent.putExtra("isMember", false);
		activity.startActivity(intent);
	}
}
