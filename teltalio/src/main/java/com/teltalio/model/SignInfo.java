package com.teltalio.model;

import org.json.JSONObject;

/**
 * 签到结果: the sign reply carries the working keys.
 */
public class SignInfo {
	private WorkingKey mWorkingKey;

	public SignInfo(JSONObject json) {
		mWorkingKey = new WorkingKey(json);
	}

	public WorkingKey getmWorkingKey() {
		return mWorkingKey;
	}
}
