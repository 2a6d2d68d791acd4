/*
 * Keeps the sign-in working key and the IC-card configuration record in two text files under the
 * app's files directory instead of in preferences, with no split by customer. One instance is
 * shared through getInstance, and both file paths are fixed when it is built. dealSignInfo stamps
 * and saves the working key and reports whether an IC configuration still needs fetching.
 * getWorkingKeyModel caches the key in memory but returns it only on the day it was signed. The IC
 * record carries a used flag that new saves set to false and usedICPublicCertificates sets to
 * true.
 */
package com.teltalio.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.teltalio.model.SignInfo;
import com.teltalio.model.WorkingKey;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileServerCommon {

	private static FileServerCommon instance;
	private Context context;
	private String SYSTEM_CONFIG = "system_config";
	private final String WORKINGKEY = "WORKINGKEY";
	private final String LASTDEALDATA = "LASTDEALDATA";
	private final String TERMINAL_DEAL_NUMBER = "TERMINAL_DEAL_NUMBER";
	private final String ICCONFIG = "ICCONFIG";
	private final String ICCA = "CAS";
	private final String ICAID = "AIDS";
	public static final String FILE_NAME_WORKINGKEY = "WORKINGKEY.txt";
	public static final String FILE_NAME_ICCONFIG = "ICCONFIG.txt";
	/**
	 * Cached copy loaded by getWorkingKeyModel; saveWorkingKey writes only the file and leaves
	 * this field unchanged.
	 */
	private WorkingKey mWorkingKey;
	private String TAG = "FileServer";
	private File mWorkKeyFile;
	private File mICFile;
	/** under the app's private files dir, out of other apps' reach */
	public static final String FILE_PATH = "/zyht/system_config/";

	private FileServerCommon(Context context) {
		this.context = context;
		// Both files share this directory, and the paths are set only once, so the first context
		// decides them.
		String dir = context.getFilesDir().getAbsolutePath() + FILE_PATH;
		mWorkKeyFile = FileUtil.makeFilePath(dir,
				FILE_NAME_WORKINGKEY);
		mICFile = FileUtil.makeFilePath(dir, FILE_NAME_ICCONFIG);
	}

	public static FileServerCommon getInstance(Context context) {
		if (instance == null) {
			instance = new FileServerCommon(context);
		}
		return instance;
	}

	public boolean dealSignInfo(JSONObject json) {
		SignInfo signInfo = new SignInfo(json);
		// Stamped with the current time so getWorkingKeyModel accepts the key for the rest of
		// today.
		signInfo.getmWorkingKey().setSignTime(new Date().getTime());
		saveWorkingKey(signInfo.getmWorkingKey());
		return needDownLoadICConfig();
	}

	public void saveWorkingKey(WorkingKey mWorkingKey) {
		if (mWorkingKey != null) {
			FileUtil.saveFile(mWorkingKey.toJsonString(),
					mWorkKeyFile.getPath());
		}
	}

	public WorkingKey getWorkingKeyModel() {
		// Loaded from the file only when nothing is cached; an empty or unparseable file leaves it
		// null.
		if (mWorkingKey == null) {
			String str = getWorkingKey();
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
		// A key from an earlier day is dropped and null is returned, while the file still holds
		// it.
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
			// Records start unused.
			jsonObject.put("used", false);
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

			// This goes to the IC configuration file, replacing any record already there.
			saveWorkingKey(jsonObject);
		} catch (Exception ee) {
		}

	}

	public void usedICPublicCertificates() {
		try {
			String s = getICPublicCertificates();
			if (s != null && s.length() > 0) {
				JSONObject json = new JSONObject(s);
				json.put("used", true);
				saveICPublicCertificates(json);
			}
		} catch (Exception ee) {
		}
	}

	/**
	 * Only a key signed today is marked used and saved back.
	 */
	public void usedWorkingKey() {
		WorkingKey mWorkingKey = getWorkingKeyModel();
		if (mWorkingKey != null) {
			mWorkingKey.setUsed(true);
			saveWorkingKey(mWorkingKey);
		}
	}

	public void saveICPublicCertificates(JSONObject jsonObject) {
		FileUtil.saveFile(jsonObject.toString(), mICFile.getPath());
	}

	public void saveWorkingKey(JSONObject jsonObject) {
		FileUtil.saveFile(jsonObject.toString(), mICFile.getPath());
	}

	public String getICPublicCertificates() {
		return FileUtil.readFile(mICFile.getPath());
	}

	public String getWorkingKey() {
		return FileUtil.readFile(mWorkKeyFile.getPath());
	}

	/**
	 * False unless a parseable record has used set to true.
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

	/**
	 * True when the IC file reads back as empty.
	 */
	public boolean needDownLoadICConfig() {
		String str = getICPublicCertificates();
		return str.isEmpty();

	}

}
