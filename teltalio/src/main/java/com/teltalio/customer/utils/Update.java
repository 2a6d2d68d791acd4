package com.teltalio.customer.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.view.CommomDialog;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Version update: the server's newest version (checkversion), the version current on this device
 * with the state of its download, and the install of the downloaded file.
 */
public class Update {

	private static final String TAG = "Update";
	private static final String PRE_NAME = "update_version";
	private static final String PRE_KEY = "current";

	private static Update instance;
	private Context mContext;

	public Update(Context context) {
		mContext = context;
	}

	/**
	 * The update of the screen given (cancelLoad drops it).
	 */
	public static Update getInstance(Context context) {
		if (instance == null || instance.mContext != context) {
			instance = new Update(context);
		}
		return instance;
	}

	/**
	 * Asks the server for its newest version; null when that fails.
	 */
	public static Version checkVersion() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "checkversion");
		try {
			Response res = PayInterface.getPay(BaseApplication.instance, BaseApplication.baseUrl).request(params);
			if (res.flag == 1) {
				JSONObject data = (JSONObject) res.data;
				return new Version(data.optString("Version"), data.optString("Url"));
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "checkversion: " + e);
		}
		return null;
	}

	/**
	 * Whether the version is newer than the installed one (getInstance gives the context).
	 */
	public static boolean needUpdate(Version ver) {
		return ver != null && compare(ver.getVersion(), instance.getOldVersion().getVersion()) > 0;
	}

	private static int compare(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x - y;
			}
		}
		return 0;
	}

	/**
	 * The installed version.
	 */
	public Version getOldVersion() {
		String name = "";
		try {
			name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.log(TAG, "" + e);
		}
		return new Version(name, "");
	}

	/**
	 * Offers to install the downloaded version.
	 */
	public void showsDownLoadDialog() {
		UpdateVerion m = UpdateVerion.get();
		new CommomDialog(mContext, R.style.dialog, "新版本" + m.ver.getVersion() + "已下载完成，是否安装？",
				new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							LocalUpdate();
						}
						dialog.dismiss();
					}
				}).setTitle("版本更新").show();
	}

	/**
	 * Installs the downloaded file.
	 */
	public void LocalUpdate() {
		File file = UpdateVerion.get().getVersionFile();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Drops the update of the screen that is going.
	 */
	public static void cancelLoad() {
		instance = null;
	}

	public static class Version {
		private String version;
		private String url;

		public Version(String version, String url) {
			this.version = version;
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public String getVersion() {
			return version;
		}
	}

	/**
	 * The version current on this device, kept in preferences: when it was checked and how its
	 * download stands (0 none, 1 downloading, 2 done, 3 failed).
	 */
	public static class UpdateVerion {
		public Version ver;
		/** when the server was asked */
		public long time;
		private int state;

		/**
		 * Makes the version current; a version already current keeps its download's state.
		 */
		public UpdateVerion(Version ver) {
			if (ver == null) {
				return;
			}
			UpdateVerion old = get();
			this.ver = ver;
			this.time = System.currentTimeMillis();
			this.state = old != null && old.ver.getVersion().equals(ver.getVersion()) ? old.state : 0;
			write();
		}

		private UpdateVerion(JSONObject json) {
			ver = new Version(json.optString("Version"), json.optString("Url"));
			time = json.optLong("time");
			state = json.optInt("state");
		}

		public static UpdateVerion get() {
			String s = preferences().getString(PRE_KEY, "");
			if (s.length() > 0) {
				try {
					return new UpdateVerion(new JSONObject(s));
				} catch (Exception e) {
					LogUtil.log(TAG, "" + e);
				}
			}
			return null;
		}

		private static SharedPreferences preferences() {
			return BaseApplication.instance.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		}

		private void write() {
			JSONObject json = new JSONObject();
			try {
				json.put("Version", ver.getVersion());
				json.put("Url", ver.getUrl());
				json.put("time", time);
				json.put("state", state);
			} catch (Exception e) {
			}
			preferences().edit().putString(PRE_KEY, json.toString()).commit();
		}

		public boolean isOk() {
			return state == 2 && getVersionFile().exists();
		}

		public boolean needDownload() {
			return !isOk();
		}

		public void save(int state) {
			this.state = state;
			write();
		}

		/**
		 * Deletes the downloaded file.
		 */
		public void clean() {
			getVersionFile().delete();
			save(0);
		}

		/**
		 * Where the version's file is downloaded: the external storage's root.
		 */
		public File getVersionFile() {
			Context context = BaseApplication.instance;
			return new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "_"
					+ ver.getVersion() + context.getString(R.string.update_apk_url_end));
		}
	}
}
