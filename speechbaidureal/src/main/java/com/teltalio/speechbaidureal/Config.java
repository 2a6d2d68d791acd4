/*
 * Parses the engine credentials from JSON text, requiring App_ID, API_Key and Secret_Key to be
 * non-empty and reporting a missing key or malformed JSON as an Exception.
 */
package com.teltalio.speechbaidureal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
	String appId, appKey, secretKey;
	int ver = 0;

	public Config(String json) throws Exception {

		try {
			JSONObject jsonObj = new JSONObject(json);
			appId = jsonObj.optString("App_ID");
			appKey = jsonObj.optString("API_Key");
			secretKey = jsonObj.optString("Secret_Key");
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
					|| TextUtils.isEmpty(secretKey)) {
				throw new Exception("离线参数不完整");
			}
			// A missing ver becomes 0 through optInt.
			ver = jsonObj.optInt("ver");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("离线参数不完整");
		}

	}

}
