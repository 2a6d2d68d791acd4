/*
 * Holds one customer read from a JSON object, keeping name, balance, IDs and status as the strings
 * optString gives, so a missing key yields an empty string. It is Serializable so it can ride in
 * an intent extra.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A customer of the credit info reply.
 */
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String CustomerName;
	private String BalanceMoney;
	private String IDs;
	private String Status;

	public Customer(JSONObject json) {
		CustomerName = json.optString("CustomerName");
		BalanceMoney = json.optString("BalanceMoney");
		IDs = json.optString("IDs");
		Status = json.optString("Status");
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public String getBalanceMoney() {
		return BalanceMoney;
	}

	public String getIDs() {
		return IDs;
	}

	public String getStatus() {
		return Status;
	}
}
