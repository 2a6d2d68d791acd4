/*
 * Stores JSON strings per customer, each in a private preferences file named record_ plus the
 * customer id, so different cids keep their keys apart.
 */
package com.teltalio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records cached per customer.
 */
public class SharedPreferenceUtils {

	private static SharedPreferences getPreferences(Context context, String cid) {
		return context.getSharedPreferences("record_" + cid, Context.MODE_PRIVATE);
	}

	/**
	 * null when nothing is kept under key
	 */
	public static String getRecor(Context context, String cid, String key) {
		return getPreferences(context, cid).getString(key, null);
	}

	public static void saveRecor(Context context, String cid, String json, String key) {
		// apply writes to disk in the background, but a later read in the same process already
		// sees the value.
		getPreferences(context, cid).edit().putString(key, json).apply();
	}
}
