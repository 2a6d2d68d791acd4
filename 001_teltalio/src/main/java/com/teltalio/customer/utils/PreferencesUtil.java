package com.teltalio.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, each read back with the type of its default.
 */
public class PreferencesUtil {

	private static PreferencesUtil instance;
	private Context mContext;
	private SharedPreferences sp;

	private PreferencesUtil(Context context) {
		mContext = context;
		sp = context.getSharedPreferences("pre_setting", Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application.
	 */
	public static PreferencesUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new PreferencesUtil(app);
		}
		return instance;
	}

	public Object getData(String key, Object defValue) {
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		return sp.getString(key, (String) defValue);
	}

	public void saveData(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}
}
