/*
 * On start, it records itself as the static instance, builds baseUrl from the server_ip resource,
 * stores the screen size in Config, resets the static state and restores the login user and system
 * config from private preferences. Save methods write the JSON to preferences first and then parse
 * it into static fields, so the state survives a restart. delLoginUser clears both copies. Static
 * getters answer from those fields and give null or "" when nothing is loaded. Members that touch
 * preferences go through instance, so they need onCreate to have run.
 */
package com.teltalio.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.main.ToP2PActivity;
import com.teltalio.customer.utils.NetworkUtils;
import com.teltalio.customer.utils.Update;
import com.teltalio.model.SystermConfig;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * The application: server addresses, the logged-in user and the system config, both kept in
 * preferences and loaded again on start.
 */
public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";
	private static final String PRE_NAME = "base_application";
	private static final String PRE_LOGIN_USER = "login_user";
	private static final String PRE_SYSTEM_CONFIG = "system_config";
	/**
	 * Milliseconds since the epoch of the last onSaveSystemConfig call.
	 */
	private static final String PRE_SYSTEM_CONFIG_TIME = "system_config_time";

	public static BaseApplication instance;
	public static String serverIP;
	public static String baseUrl;
	/**
	 * Both are derived from the system config in setSystemConfig, and stay 0 and "" until one is
	 * loaded.
	 */
	public static int PromotionType = 0;
	public static String P2PConfiguration = "";
	/** the login user's CanBindWX value that allows WeChat binding */
	public static String CanBindWX = "1";

	private static ResponseLogin mLoginUser;
	private static JSONObject mSystemConfig;

	/**
	 * P2P is an inner class, so its instance hangs off the application object and is reached as
	 * getInstance().mP2P.
	 */
	public P2P mP2P = new P2P();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		serverIP = getString(R.string.server_ip);
		// No separator is added, so the ending of server_ip decides the joined path.
		baseUrl = serverIP + "customer.ashx";
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Config._ScreenWidth = dm.widthPixels;
		Config._ScreenHeight = dm.heightPixels;
		// Cleared before the restore, so a stored entry that fails to parse leaves these defaults
		// in place.
		mLoginUser = null;
		mSystemConfig = null;
		PromotionType = 0;
		P2PConfiguration = "";
		String user = getPreferences().getString(PRE_LOGIN_USER, "");
		if (!StringUtil.isEmpty(user)) {
			setLoginUser(user);
		}
		String config = getPreferences().getString(PRE_SYSTEM_CONFIG, "");
		if (!StringUtil.isEmpty(config)) {
			try {
				// A malformed stored config is only logged, and the fields keep their defaults.
				setSystemConfig(new JSONObject(config));
			} catch (Exception e) {
				LogUtil.log(TAG, "system config: " + e.getMessage());
			}
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
	}

	private static SharedPreferences getPreferences() {
		// Dereferences instance, so it needs BaseApplication.onCreate to have run.
		return instance.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isLogin() {
		return mLoginUser != null;
	}

	public static ResponseLogin getLoginUser() {
		return mLoginUser;
	}

	public static void saveLoginUser(String json) {
		// commit() writes at once and before parsing, so the raw JSON is stored even when it fails
		// to parse and isLogin() stays false.
		getPreferences().edit().putString(PRE_LOGIN_USER, json).commit();
		setLoginUser(json);
	}

	private static void setLoginUser(String json) {
		try {
			// A failure also drops any previous user rather than keeping it.
			mLoginUser = new ResponseLogin(json);
		} catch (Exception e) {
			LogUtil.log(TAG, "login user: " + e.getMessage());
			mLoginUser = null;
		}
	}

	public static void delLoginUser() {
		getPreferences().edit().remove(PRE_LOGIN_USER).commit();
		mLoginUser = null;
	}

	public static String getLoginUserCustromID() {
		return mLoginUser == null ? null : mLoginUser.getCustomerID();
	}

	/** the account the user logs in with: the mobile phone */
	public static String getLoginUserAccount() {
		return mLoginUser == null ? null : mLoginUser.getMobilePhone();
	}

	public static String isPromotion() {
		if (mLoginUser != null) {
			try {
				// Parsed from the stored raw response on every call; a missing key or bad JSON
				// gives "".
				return new JSONObject(mLoginUser.responseDate).optString("IsPromotion");
			} catch (Exception e) {
			}
		}
		return "";
	}

	public static SystermConfig getSystemConfig() {
		// Builds a new SystermConfig from the held JSONObject on each call.
		return mSystemConfig == null ? null : new SystermConfig(mSystemConfig);
	}

	public static void onSaveSystemConfig(JSONObject json) {
		getPreferences().edit().putString(PRE_SYSTEM_CONFIG, json.toString())
				.putLong(PRE_SYSTEM_CONFIG_TIME, System.currentTimeMillis()).commit();
		setSystemConfig(json);
	}

	private static void setSystemConfig(JSONObject json) {
		mSystemConfig = json;
		PromotionType = json.optInt("PromotionType", 0);
		P2PConfiguration = json.optString("P2PConfiguration");
	}

	public static boolean checkSaveSystemConfigIsToday() {
		// The default 0 is not today, so this is false until a config has been saved.
		return DateUtils.isToday(getPreferences().getLong(PRE_SYSTEM_CONFIG_TIME, 0));
	}

	public static boolean checkNewVersionIsToday() {
		Update.UpdateVerion v = Update.UpdateVerion.get();
		return v != null && DateUtils.isToday(v.time);
	}

	public static boolean NetWorkIsAlive(Context context) {
		// Network type 0 counts as no connection.
		return NetworkUtils.getNetworkType(context) != 0;
	}

	public static void setTypeface(Context context, TextView tv) {
		tv.setTypeface(Typeface.DEFAULT);
	}

	/**
	 * The P2P (financial) application: opened for request 0, it answers with "p2pAccountID".
	 */
	public class P2P {
		public void start(String cid, String p2pAccountID, String serverIP, Activity activity) {
			Intent intent = new Intent(activity, ToP2PActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("p2pAccountID", p2pAccountID);
			intent.putExtra("serverIP", serverIP);
			activity.startActivityForResult(intent, 0);
		}
	}
}
