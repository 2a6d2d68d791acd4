/*
 * A Pay subclass whose constructors all delegate to Pay. Its own work is the sign-in request: it
 * checks the account, posts the signin action to the base URL, and keeps the account and working
 * key only when the parsed reply reports flag 1.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BigPosPay extends Pay {
	
	private static final String TAG = "BigPosPay";

	BigPosPay(Context context,String url) {
		super(context,url);
	}

    BigPosPay(Context context, String url, String userAccount) throws PayException {
        super(context, url, userAccount);
    }

    BigPosPay(Context context, String url, String userAccount, boolean signToo) throws PayException {
        super(context, url, userAccount, signToo);
    }
    
	/**
	 * Overridden only to narrow the return type, so calls can be chained on BigPosPay.
	 */
	@Override
	BigPosPay setFlowId(String flowId) {

		super.setFlowId(flowId);
		return this;

	}

	@Override
	void sign(Context context, String userAccount) throws PayException {
		
		// An empty account is logged and rejected before any request is sent.
		if (StringUtil.isEmpty(userAccount)) {
			final String errorMsg = "签到时,用户名不能为空";
			log(errorMsg + userAccount);
			throw new PayException(errorMsg);
		}

		String url = baseUrl;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "signin");
		params.put("SourceType", "2");
		params.put("CustomerID", userAccount);
		
		String res = doRequest(url, params);
		
		Response response = parseSignResponse(res, userAccount);

		// A null parse result or any flag other than 1 throws PayException and leaves userAccount
		// unchanged.
		if (response == null || response.flag != 1) {
			throw new PayException("签到失败");
		} else {
			// The account is stored first, then saveWorkingKey saves the key under that same
			// account.
			this.userAccount = userAccount;
			saveWorkingKey(context, response, userAccount);
		}

	}
	
	protected static void log(String msg) {
		LogUtil.log(TAG, msg);
	}
	
}
