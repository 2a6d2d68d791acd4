package com.teltalio.customer.account;

import com.teltalio.pay.http.Response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The result of a withdrawal (deposit): its order, the amount, the card it goes to and the balance
 * left.
 */
public class ResponseDeposit implements Serializable {

	private String orderNum;
	private String money;
	private String bankCardNumber;
	private String balance;

	public ResponseDeposit(Response res) {
		JSONObject robj = (JSONObject) res.data;
		orderNum = robj.optString("OrderNum");
		money = robj.optString("Money");
		bankCardNumber = robj.optString("BankCardNumber");
		balance = robj.optString("Balance");
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getMoney() {
		return money;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public String getBalance() {
		return balance;
	}
}
