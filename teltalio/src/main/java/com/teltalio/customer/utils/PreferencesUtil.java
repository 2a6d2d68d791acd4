/*
 * Keeps on/off settings as booleans in the private "pre_setting" preferences file, behind one
 * shared instance; values passed in must be Booleans because both methods cast them.
 */
package com.teltalio.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's on/off settings.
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
		// Comparing against the application context lets every activity of the app reuse one
		// instance.
		if (instance == null || instance.mContext != app) {
			instance = new PreferencesUtil(app);
		}
		return instance;
	}

	public Object getData(String key, Object defValue) {
		return sp.getBoolean(key, (Boolean) defValue);
	}

	public void saveData(String key, Object value) {
		sp.edit().putBoolean(key, (Boolean) value).commit();
	}
}
