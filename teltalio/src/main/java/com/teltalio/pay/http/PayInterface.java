package com.teltalio.pay.http;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PayInterface {

	/**
	 * The API behind every screen's getApi().
	 */
	public static Pay getPay(Context context, String url) {
		// Each call builds a new BigPosPay for the given endpoint; nothing is cached between
		// calls.
		return new BigPosPay(context, url);
	}

	/**
	 * 日结明细: the orders of that day; data {list}
	 */
	public static Response getsettledetail(Context context, String url, String customerID, Date date) throws PayException {
		Pay pay = getPay(context, url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getsettledetail");
		params.put("CustomerID", customerID);
		// Only the calendar day in the default time zone reaches the server, as yyyy-MM-dd; the
		// time of day is dropped.
		params.put("Date", new SimpleDateFormat("yyyy-MM-dd").format(date));
		// request does no sign-in and throws PayException only on a network failure; a server-side
		// failure comes back as flag 0.
		return pay.request(params);
	}

}
