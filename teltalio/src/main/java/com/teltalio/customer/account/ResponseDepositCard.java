package com.teltalio.customer.account;

import com.teltalio.pay.http.Response;

/**
 * The bank card that withdrawals go to (getdepositbankcard): its data is the card number.
 */
public class ResponseDepositCard {

	private String cardNum;

	public ResponseDepositCard(Response res) {
		cardNum = String.valueOf(res.data);
	}

	public String getCardNum() {
		return cardNum;
	}
}
