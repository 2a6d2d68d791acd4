package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.util.LogUtil;

import java.util.Map;

/**
 * 接口基类: posts to baseUrl + ashx and lets the subclass parse the reply
 */
public abstract class Api {

	private static final String TAG = "Api";

	protected Context mContext;

	protected String baseUrl;

	protected Http http;

	protected String ashx;

	/**
	 * A network failure does not throw: it comes back as getFailResponse.
	 */
	public com.teltalio.model.response.Response doPost(Map<String, Object> params) {
		String url = baseUrl + ashx;
		try {
			LogUtil.log(TAG, "post " + url + " " + params);
			String res = http.post(url, params);
			return onParseResponse(res);
		} catch (Exception e) {
			LogUtil.log(TAG, "post " + url + " " + e);
			return getFailResponse("网络连接失败,请检查网络");
		}
	}

	protected abstract com.teltalio.model.response.Response onParseResponse(String res);

	protected abstract com.teltalio.model.response.Response getFailResponse(String errormsg);

}
