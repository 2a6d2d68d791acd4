package com.teltalio.customer.enty.order;

import org.json.JSONObject;

/**
 * An order of a recharge (bank-card payment) product.
 */
public class RechargeOrder extends BaseOrder {

	public RechargeOrder(JSONObject robj) {
		super(robj);
	}
}
