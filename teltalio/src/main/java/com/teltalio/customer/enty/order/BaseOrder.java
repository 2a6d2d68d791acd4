package com.teltalio.customer.enty.order;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An order as the server returns it (getorderdetail). Every field keeps the string optString gave.
 */
public class BaseOrder implements Serializable {

	/* values of "orderType" that have their own class */
	public static final String TYPE_RECHARGE = "1";
	public static final String TYPE_JOIN_CUSTOMER = "2";

	private String orderId;
	private String orderName;
	private String money;
	private String fee;
	private String status;
	private String statusName;
	private String orderTime;
	private String credit;

	public BaseOrder(JSONObject robj) {
		if (robj != null) {
			orderId = robj.optString("orderId");
			orderName = robj.optString("orderName");
			money = robj.optString("money");
			fee = robj.optString("fee");
			status = robj.optString("status");
			statusName = robj.optString("statusName");
			orderTime = robj.optString("orderTime");
			credit = robj.optString("credit");
		}
	}

	/**
	 * The order's "orderType" picks its class: a recharge, a join-customer order, else a plain order.
	 */
	public static BaseOrder onParseOrder(JSONObject robj) {
		String type = robj.optString("orderType");
		if (TYPE_RECHARGE.equals(type)) {
			return new RechargeOrder(robj);
		} else if (TYPE_JOIN_CUSTOMER.equals(type)) {
			return new JoinCustomerOrder(robj);
		}
		return new BaseOrder(robj);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getMoney() {
		return money;
	}

	public String getFee() {
		return fee;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}
}
