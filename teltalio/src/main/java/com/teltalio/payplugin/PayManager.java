/*
 * Keeps one shared PayManager for a customer endpoint and builds requests and pay views against
 * it. getInstance replaces the shared instance whenever a different base URL is passed, so
 * alternating URLs rebuild it on each call. The instance holds no state but that URL.
 */
package com.teltalio.payplugin;

import android.content.Context;

import com.teltalio.pay.http.Pay;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.pay.InputPayPasswd;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay plugin's entry: the platform's system config and the pay views, for one customer
 * endpoint.
 */
public class PayManager {

	private static PayManager instance;

	private String baseUrl;

	private PayManager(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public static PayManager getInstance(String baseUrl) {
		// Equality of the URL strings decides reuse; a new URL discards the old instance.
		if (instance == null || !instance.baseUrl.equals(baseUrl)) {
			instance = new PayManager(baseUrl);
		}
		return instance;
	}

	/**
	 * getsystemconfig: data is {YuEBao, P2PConfiguration, PromotionType}.
	 */
	public Response getSystemConfig(Context context) throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getsystemconfig");
		// The two-argument Pay constructor does no sign-in, so this call needs no logged-in
		// account.
		return new Pay(context, baseUrl).request(params);
	}

	public InputPayPasswd getInputPayPasswd(Context context, String customerID, BaseViewListener listener) {
		// customerID is not passed on; the view reports back only through listener.
		return new InputPayPasswd(context, listener);
	}
}
