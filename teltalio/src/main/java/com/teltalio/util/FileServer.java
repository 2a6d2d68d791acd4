/*
 * Keeps a terminal's sign-in state in one shared-preferences file: the working key for each
 * customer, an IC-card configuration record with a used flag, a deal number, the last deal's data
 * and a bind flag for each customer. One instance is shared through getInstance. Every read and
 * write goes through getStringFromCache and saveToCache, which use pc when it is set and the
 * preferences otherwise. dealSignInfo runs after a sign-in: it stamps and stores the working key,
 * then reports whether an IC configuration still has to be fetched. DeviceConfig keeps a separate
 * dated record for each device model.
 */
package com.teltalio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.teltalio.model.SignInfo;
import com.teltalio.model.WorkingKey;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileServer {

	private static FileServer instance;
	private Context context;
	private String SYSTEM_CONFIG = "system_config";
	private final String WORKINGKEY = "WORKINGKEY";
	private final String LASTDEALDATA = "LASTDEALDATA";
	private final String TERMINAL_DEAL_NUMBER = "TERMINAL_DEAL_NUMBER";
	private final String ICCONFIG = "ICCONFIG";
	private final String ICCA = "CAS";
	private final String ICAID = "AIDS";
	private SharedPreferences mPreferences;
	/**
	 * In-memory copy of the last key read or saved; getWorkingKeyModel reloads it when a different
	 * customer is asked for.
	 */
	private WorkingKey mWorkingKey;
	/** the customer whose key mWorkingKey holds */
	private String mWorkingKeyCustomerID;
	private PropertiesConfig pc;
	private String TAG = FileServer.class.getSimpleName();

	private FileServer(Context context) {
		this.context = context;
		// MODE_PRIVATE is 0, so the sum is just the multi-process flag, which makes the file be
		// re-read when another process has changed it.
		mPreferences = context.getSharedPreferences(SYSTEM_CONFIG,
				Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
	}

	/**
	 * The first call builds the instance with its context; later calls return that instance and
	 * ignore their argument.
	 */
	public static FileServer getInstance(Context context) {
		if (instance == null) {
			instance = new FileServer(context);
		}
		return instance;
	}

	/**
	 * Drops the shared instance, so the next getInstance builds a new one with an empty in-memory
	 * key.
	 */
	public static void release() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * @param json
	 * @return true 下载ic卡配置
	 */
	public boolean dealSignInfo(JSONObject json, String CustomerID) {
		SignInfo signInfo = new SignInfo(json);
		// The sign time is set to now before saving, because getWorkingKeyModel drops any key not
		// signed today.
		signInfo.getmWorkingKey().setSignTime(new Date().getTime());
		saveWorkingKey(signInfo.getmWorkingKey(), CustomerID);
		return needDownLoadICConfig();
	}

	public void saveWorkingKey(WorkingKey mWorkingKey, String CustomerID) {
		// A null key leaves both memory and storage as they were.
		if (mWorkingKey != null) {
			this.mWorkingKey = mWorkingKey;
			mWorkingKeyCustomerID = CustomerID;
			// Stored under WORKINGKEY followed by the customer id, so each customer keeps its own
			// entry.
			saveToCache(WORKINGKEY + CustomerID, mWorkingKey.toJsonString());
		}
	}

	public WorkingKey getWorkingKeyModel(String CustomerID) {
		// Reloads from storage when nothing is cached or the cached key belongs to another
		// customer; the id is recorded first, so a failed load still marks the empty cache as this
		// customer's.
		if (mWorkingKey == null || !TextUtils.equals(CustomerID, mWorkingKeyCustomerID)) {
			mWorkingKey = null;
			mWorkingKeyCustomerID = CustomerID;
			String str = getWorkingKey(CustomerID);
			if (!StringUtil.isEmpty(str)) {
				try {
					JSONObject json = new JSONObject(str);
					if (json != null) {
						mWorkingKey = new WorkingKey(json);
					}
				} catch (Exception ee) {
				}
			}
		}
		// A key signed on an earlier day is dropped from memory and null is returned, while the
		// stored copy stays; the next call reloads it and drops it again until a new sign-in.
		if (mWorkingKey != null && !DateUtils.isToday(mWorkingKey.getSignTime())) {
			mWorkingKey = null;
		}
		return mWorkingKey;

	}

	public void saveICPublicCertificates(JSONArray aids, JSONArray cas) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ICCA, cas);
			jsonObject.put(ICAID, aids);
			// New records start unused; usedICPublicCertificates later sets the flag to true.
			jsonObject.put("used", false);

			LogUtil.log(TAG, "ICCA:" + cas.toString() + ",ICAID:" + aids.toString());

			saveICPublicCertificates(jsonObject);
		} catch (Exception ee) {
		}
	}

	public void saveWorkingKey(JSONArray cas) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ICCA, cas);
			jsonObject.put("used", false);

			LogUtil.log(TAG, "ICCA:" + cas.toString());

			// This writes to the ICCONFIG entry, replacing any stored IC configuration record.
			saveWorkingKey(jsonObject);
		} catch (Exception ee) {
		}

	}

	public void usedICPublicCertificates() {
		try {
			// Nothing is written when no record is stored or the stored one fails to parse.
			String s = getICPublicCertificates();
			if (s != null && s.length() > 0) {
				JSONObject json = new JSONObject(s);
				json.put("used", true);
				saveICPublicCertificates(json);
			}
		} catch (Exception ee) {
		}
	}

	public void usedWorkingKey(String CustomerID) {
		// The key comes back only if it was signed today; when it is null, saveWorkingKey skips
		// the write.
		WorkingKey mWorkingKey = getWorkingKeyModel(CustomerID);
		if (mWorkingKey != null) {
			mWorkingKey.setUsed(true);
		}
		saveWorkingKey(mWorkingKey, CustomerID);
	}

	public void saveICPublicCertificates(JSONObject jsonObject) {
		saveToCache(ICCONFIG, jsonObject.toString());
	}

	public void saveWorkingKey(JSONObject jsonObject) {
		// Uses the ICCONFIG entry, the same one getICPublicCertificates reads.
		saveToCache(ICCONFIG, jsonObject.toString());
	}

	public void saveCanBindWX(JSONObject jsonObject, String customerID) {
		// One entry per customer; a missing CanBindWX field stores an empty string.
		saveToCache(customerID + "IS" + "CanBindWX", jsonObject.optString("CanBindWX"));
	}

	public String getCanBindWX(String customerID) {
		return getStringFromCache(customerID + "IS" + "CanBindWX");

	}

	public String getICPublicCertificates() {
		return getStringFromCache(ICCONFIG);
	}

	public String getWorkingKey(String CustomerID) {
		return getStringFromCache(WORKINGKEY + CustomerID);
	}

	/**
	 * False when nothing is stored, the record fails to parse, or it has no used field.
	 */
	public boolean ICConfigIsUsed() {
		boolean isUsed = false;
		String s = getICPublicCertificates();
		if (s != null) {
			try {
				if (s.length() > 0) {
					JSONObject json = new JSONObject(s);
					if (json.has("used")) {
						isUsed = json.optBoolean("used");
					}
				}
			} catch (Exception ee) {

			}
		}
		return isUsed;
	}

	public String getICCA() {
		try {
			String s = getICPublicCertificates();
			if (s != null && s.length() > 0) {

				// A missing CAS array makes toString throw, and the catch then returns null.
				return new JSONObject(s).optJSONArray(ICCA).toString();
			}
		} catch (Exception ee) {
		}
		return null;
	}

	public String getICAID() {
		try {
			String s = getICPublicCertificates();
			if (s != null && s.length() > 0) {
				return new JSONObject(s).optJSONArray(ICAID).toString();
			}
		} catch (Exception ee) {
		}

		return null;

	}

	public boolean needDownLoadICConfig() {
		String str = getICPublicCertificates();
		// getStringFromCache gives an empty string for a missing entry, so this stays true until a
		// record is saved.
		return str.isEmpty();
	}

	public void onSaveLastDealData(Map<String, String> params) {
		// Merges params into the stored JSON, and a key already present takes the new value; for
		// example, stored {"a":"1"} with params b=2 becomes {"a":"1","b":"2"}.
		String content = getStringFromCache(LASTDEALDATA);
		JSONObject json;
		try {
			json = new JSONObject(content);
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = params.get(key);
				json.put(key, value);
			}
		} catch (Exception ee) {
			// An empty or unparseable stored value ends up here, and the record is rebuilt from
			// params alone.
			json = new JSONObject();
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = params.get(key);
				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		saveToCache(LASTDEALDATA, json == null ? "" : json.toString());
		LogUtil.log("FileSercer", "LASTDEALDATA " + json.toString());
	}

	public String usedLastDealData() {
		// The entry is cleared after reading, so the same data is not returned twice.
		String result = getStringFromCache(LASTDEALDATA);
		saveToCache(LASTDEALDATA, "");
		return result;
	}

	public int getDealNumber() {
		String v = getStringFromCache(TERMINAL_DEAL_NUMBER);
		if (!TextUtils.isEmpty(v)) {
			try {
				return Integer.parseInt(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 100 is used when no number is stored or the stored value does not parse as an int.
		return 100;
	}

	public void saveDealNumber(int dealNumber) {
		saveToCache(TERMINAL_DEAL_NUMBER, dealNumber + "");
	}

	public void clearConfig() {
		clearCache();
	}

	private DeviceConfig mDeviceConfig;

	/**
	 * Created once with the first context given; later contexts are ignored.
	 */
	public DeviceConfig getDeviceConfig(Context context) {
		if (mDeviceConfig == null) {
			mDeviceConfig = new DeviceConfig(context);
		}
		return mDeviceConfig;
	}

	/**
	 * Keeps one JSON entry per device model, holding the save time and a config string, in a
	 * separate device_config preferences file.
	 */
	public class DeviceConfig {
		private String CONFIG_NAME = "device_config";
		private SharedPreferences mPreferences;
		private String Key;

		public DeviceConfig(Context context) {
			mPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		}

		public void saveConfig(String DeviceModel, String config) {
			JSONObject json = new JSONObject();
			try {
				// The time lets needUpdate tell whether the entry was saved today.
				json.put("time", new Date().getTime());
				json.put("config", config);
			} catch (Exception ee) {
			}
			mPreferences.edit().putString(DeviceModel, json.toString()).apply();

		}

		/**
		 * Returns {Long time, String config}, or null when the model has no entry or its entry
		 * fails to parse.
		 */
		public Object[] getConfig(String DeviceModel) {
			String config = mPreferences.getString(DeviceModel, "");
			Object os[] = null;
			if (config != null && config.length() > 0) {

				try {
					JSONObject json = new JSONObject(config);
					long time = json.optLong("time", 0);
					String LanuchName = json.optString("config", "");
					os = new Object[] { time, LanuchName };
				} catch (Exception ee) {
				}
			}

			return os;
		}

		public String LanuchName(String DeviceModel) {
			Object[] configs = getConfig(DeviceModel);
			if (configs != null && configs.length == 2) {
				return configs[1].toString();
			}
			return null;

		}

		/**
		 * True unless the model's entry was saved today; a missing entry also counts as needing an
		 * update.
		 */
		public boolean needUpdate(String DeviceModel) {
			Object os[] = getConfig(DeviceModel);
			if (os != null && os.length == 2) {
				long time = (Long) os[0];
				if (DateUtils.isToday(time)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * A key missing from the preferences comes back as an empty string, and so does a null value
	 * from pc.
	 */
	private String getStringFromCache(String key) {
		if (pc == null) {
			return mPreferences.getString(key, "");
		} else {
			Object v = pc.get(key);
			return v == null ? "" : v.toString();
		}
	}

	private void saveToCache(String key, String content) {

		if (pc != null) {
			pc.put(key, content);
		} else {
			// apply queues the write, and commit performs it synchronously before returning.
			SharedPreferences.Editor mEditor = mPreferences.edit();
			mEditor.putString(key, content);
			mEditor.apply();
			mEditor.commit();

		}
	}

	/**
	 * Clears every entry in system_config, including all customers' working keys; DeviceConfig's
	 * file is separate and is left alone.
	 */
	private void clearCache() {
		if (pc == null) {
			SharedPreferences.Editor mEditor = mPreferences.edit();
			mEditor.clear();
			mEditor.commit();
		} else {
			pc.clear();
		}
	}

}
