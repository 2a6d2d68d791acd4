/*
 * Prepares the on-disk voice data directory that the synthesizer reads its models from. init
 * creates the directory and asks CheckDataIsOk whether its contents match the wanted data version.
 * If they don't, init unpacks the TTS data plugin file from PluginManager into the directory.
 * CheckDataIsOk reads the version from a Config loaded through getConfig and readFile when none is
 * passed in, while getRootDir and makeDir pick and create the root folder.
 */
package com.teltalio.speechbaidureal;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.Type;
import com.teltalio.speechmanager.ExceptionCode;
import com.teltalio.speechmanager.SpeechException;
import com.teltalio.util.LogUtil;
import com.teltalio.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class InitUtil {
	/**
	 * Any failure inside, including the two SpeechExceptions thrown below, is caught by the outer
	 * handler and rethrown as InitError with that handler's single message.
	 */
	public static void init(Context context, String dataPath, Config config,
			String configName, int ver) throws SpeechException {

		try {
			File file = new File(dataPath);
			if (!file.exists()) {
				file.mkdirs();
			}

			// Unpacking happens only when the check fails; for example, a config carrying ver 1
			// against a wanted ver 2 triggers unpacking over the existing files.
			boolean isExists = CheckDataIsOk(file, config, configName, ver);
			if (!isExists) {
				PluginManager manager = PluginManager.getInstance(context);
				File targetFile = manager.getPluginFile("TTS", Type.Data);
				if (!targetFile.exists()) {
					throw new SpeechException(ExceptionCode.InitError,
							"初始数据包不存在");
				}
				try {
					ZipUtil.UnZip(dataPath, targetFile.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
					throw new SpeechException(ExceptionCode.InitError,
							"解压初始数据包失败");
				} catch (Exception e) {
					e.printStackTrace();
					throw new SpeechException(ExceptionCode.InitError,
							"解压初始数据包失败");
				}
			}
		} catch (Exception e) {
			throw new SpeechException(ExceptionCode.InitError, "初始语音数据包异常");
		}

	}

	public static boolean CheckDataIsOk(File file, Config config,
			String configName, int ver) {
		boolean isExists = false;
		try {
			String[] list = file.list();
			// Fewer than three entries, or a null list from an unreadable directory, counts as
			// missing data.
			isExists = list != null && list.length >= 3;
			if (isExists) {
				// A passed-in config takes precedence; the file is read only when none is given
				// and configName is non-empty.
				if (config == null && !TextUtils.isEmpty(configName)) {
					config = getConfig(file.getAbsolutePath() + "/" + configName);

				}
				// The version must match exactly, and a null config from a missing or incomplete
				// file fails the check.
				isExists = config != null && config.ver == ver;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isExists = false;
		}
		return isExists;
	}
	public static String getRootDir(Context context) {
		String pathPrefix = "baiduTTS";
		String newDir = Environment.getExternalStorageDirectory().toString()
				+ "/" + pathPrefix;
		// Falls back to the app's own external files directory when the shared storage folder
		// can't be created; if both fail, an unchecked exception escapes.
		if (!makeDir(newDir)) {
			newDir = context.getExternalFilesDir(pathPrefix).getAbsolutePath();
			if (!makeDir(newDir)) {
				throw new RuntimeException(
						"create model resources dir failed :" + newDir);
			}
		}
		return newDir;
	}

	/**
	 * Returns true both when the directory already exists and when mkdirs succeeds.
	 */
	public static boolean makeDir(String newDir) {
		boolean ret = true;
		File file = new File(newDir);
		if (!file.exists()) {
			ret = file.mkdirs();
		}
		return ret;
	}

	public static Config getConfig(String filename) {
		String json = readFile(filename);
		LogUtil.log("Speecher", json);
		Config config = null;

		try {
			config = new Config(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	public static String readFile(String filename) {
		String json = null;
		FileInputStream is = null;
		File file = new File(filename);
		if (file.exists() && file.isFile()) {
			try {
				is = new FileInputStream(file);
				// The whole file is read into a buffer sized by available(), decoded with the
				// platform default charset and trimmed; a missing path yields null.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				json = new String(buffer);
				json = json.trim();
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return json;

	}

}
