/*
 * Remembers the user names that have logged in, keeping them in private SharedPreferences so
 * EasemobChannel can skip registration for them. The names are stored as one comma-joined string
 * under a single key. The string is loaded into memory once in the constructor and rewritten in
 * full on every addition.
 */
package com.teltalio.easemob.easemob;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DataCache {
	private SharedPreferences mSharedPreferences;
	private List<String> cache = null;
	private String key = "c";

	public DataCache(Context mContext) {
		mSharedPreferences = mContext.getSharedPreferences(
				"message_easemob", Context.MODE_PRIVATE);
		cache = new ArrayList<String>();
		String str = mSharedPreferences.getString(key, "");
		if (TextUtils.isEmpty(str) == false) {
			// Names must not contain commas, because split would turn one such name into several
			// entries after a reload.
			String[] strs = str.split(",");
			for (String string : strs) {
				cache.add(string);
			}
		}

	}

	public boolean hasUser(String name) {
		return cache.contains(name);
	}

	public void addUser(String name) {
		if (!cache.contains(name)) {
			cache.add(name);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			StringBuilder sb = new StringBuilder();
			for (String str : cache) {
				sb.append(str + ",");
			}
			// The list is non-empty here, so dropping the last character removes only the trailing
			// comma. For example, [a, b] gives "a,b," and then "a,b".
			editor.putString(key, sb.substring(0, sb.length() - 1));
			editor.commit();
		}
	}
}
