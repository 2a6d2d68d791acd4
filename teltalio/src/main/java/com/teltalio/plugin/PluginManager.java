/*
 * Keeps installed plugins in step with the server. updatePlugin asks customer.ashx for a model
 * key's plugin list and keeps those whose version differs from the recorded one. It downloads each
 * to the app's private plugins directory and records it in DBOpenHelper only once the file is in
 * place. The work runs on a new thread, one update at a time under the manager's lock, and each
 * progress step is posted to the listener on the main thread. setUrl must come before any update.
 * loadPlugin resolves the recorded launch class by name.
 */
package com.teltalio.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltalio.pay.http.Http;
import com.teltalio.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件管理: asks the server which plugins a model needs, downloads the newer ones and records them.
 */
public class PluginManager {
	private final static String TAG = "PluginManager";

	public interface InitCallback {
		void onEnd();
	}

	private static PluginManager instance;
	private Context mContext;
	private DBOpenHelper db;
	private String url;
	private InitCallback initCallback;
	/**
	 * Bound to the main looper, so callbacks land on the main thread whatever thread made the
	 * manager.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private PluginManager(Context context) {
		mContext = context;
		db = new DBOpenHelper(context);
	}

	/**
	 * A new instance is made only when the application context changes.
	 */
	public static synchronized PluginManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Only the application context is kept, so calls from different activities share one
		// instance.
		if (instance == null || instance.mContext != app) {
			instance = new PluginManager(app);
		}
		return instance;
	}

	/**
	 * 服务器地址, e.g. http://127.0.0.1:1800/
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setOnInitCalback(InitCallback callback) {
		initCallback = callback;
	}

	/**
	 * 更新公共插件(no device model)
	 */
	public void init() {
		// The empty model key asks the server for the common plugins that belong to no model.
		updatePlugin("");
	}

	public void updatePlugin(String key) {
		updatePlugin(key, null);
	}

	/**
	 * 更新插件 of a device model, "MS" or "TTS" on a background thread. Each step goes to the
	 * listener with the key, on the main thread; the InitCallback hears onEnd of an update without
	 * a listener.
	 */
	public void updatePlugin(final String key, final UpdateListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Holding the manager's lock makes updates run one after another: a second
				// updatePlugin waits on its own thread until the first finishes.
				synchronized (PluginManager.this) {
					try {
						doUpdate(key, listener);
					} finally {
						// Posted in finally, so onEnd follows success, errors and early returns
						// alike, but only for an update started without a listener, as init()
						// does.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (initCallback != null && listener == null)
									initCallback.onEnd();
							}
						});
					}
				}
			}
		}.start();
	}

	/**
	 * Each step is wrapped in a Step, so a null listener drops them all in post. Any error posts
	 * onError or onDownloadError and stops, so onAllDownloadCompelete comes only when every
	 * download succeeded.
	 */
	private void doUpdate(final String key, final UpdateListener listener) {
		post(listener, new Step() {
			public void run(UpdateListener l) {
				l.onStartUpdatInfo(key);
			}
		});
		final List<Plugin> plugins = new ArrayList<Plugin>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getplugins");
			params.put("Model", key);
			JSONObject json = new JSONObject(new Http().post(url + "customer.ashx", params));
			// flag is read with optInt, so a missing flag counts as 0 and fails the update with
			// the server's errorMsg.
			if (json.optInt("flag") != 1) {
				onError(listener, key, json.optString("errorMsg"));
				return;
			}
			// A missing data array, Key or Type, or an unknown Type name throws and fails the
			// whole list with the generic message.
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				Plugin p = new Plugin();
				p.key = o.getString("Key");
				p.name = o.optString("Name");
				p.lanuch = o.optString("Lanuch");
				p.version = o.optString("Version");
				p.type = Type.valueOf(o.getString("Type"));
				p.url = o.optString("Url");
				// 只下载比已安装的新的插件
				Plugin old = db.getPlugin(p.key);
				// Any version difference, lower as well as higher, triggers a download; only an
				// equal version string is skipped.
				if (old == null || !old.version.equals(p.version))
					plugins.add(p);
			}
		} catch (Exception e) {
			LogUtil.log(TAG, "getplugins:" + e);
			onError(listener, key, "同步驱动信息失败");
			return;
		}

		// The count may be zero; the listener then goes straight on to onAllDownloadCompelete.
		post(listener, new Step() {
			public void run(UpdateListener l) {
				l.onStartDownload(key, plugins.size());
			}
		});
		for (int i = 0; i < plugins.size(); i++) {
			final Plugin p = plugins.get(i);
			// currentId is the zero-based index among the plugins to download, 0 and 1 for two.
			final long currentId = i;
			post(listener, new Step() {
				public void run(UpdateListener l) {
					l.onStartDownloadPlugin(key, p, currentId);
				}
			});
			try {
				download(key, p, listener);
				// Recording only after a successful download keeps the old version in the table on
				// failure, so the next update tries again.
				db.savePlugin(p);
			} catch (final Exception e) {
				LogUtil.log(TAG, "download " + p.key + ":" + e);
				post(listener, new Step() {
					public void run(UpdateListener l) {
						l.onDownloadError(key, p, "下载" + p.name + "失败");
					}
				});
				// The first failed plugin ends the update; later plugins in the list are not
				// tried.
				return;
			}
			post(listener, new Step() {
				public void run(UpdateListener l) {
					l.onDownloadCompelete(key, p);
				}
			});
		}
		post(listener, new Step() {
			public void run(UpdateListener l) {
				l.onAllDownloadCompelete(key);
			}
		});
	}

	/**
	 * Downloads the plugin's Url (relative ones against the server address) to its file.
	 */
	private void download(final String key, final Plugin p, UpdateListener listener) throws Exception {
		File target = getPluginFile(p.key, p.type);
		// Data goes to a .tmp file first, so the target file only changes once the whole body is
		// in.
		File tmp = new File(target.getPath() + ".tmp");
		// Relative Url values resolve against the server address; absolute ones are used as they
		// stand.
		HttpURLConnection conn = (HttpURLConnection) new URL(new URL(url), p.url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long done = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// A final copy per chunk, since the Step runs later on the main thread; it is the
				// running total, not the chunk size.
				final long downloaded = done;
				post(listener, new Step() {
					public void run(UpdateListener l) {
						l.onDownloading(key, p, downloaded);
					}
				});
			}
			out.close();
			in.close();
		} finally {
			conn.disconnect();
		}
		// A failed rename counts as a failed download, and the plugin is not recorded.
		if (!tmp.renameTo(target))
			throw new Exception("rename " + tmp);
	}

	private void onError(UpdateListener listener, final String key, final String msg) {
		post(listener, new Step() {
			public void run(UpdateListener l) {
				l.onError(key, msg);
			}
		});
	}

	private interface Step {
		void run(UpdateListener l);
	}

	/**
	 * With no listener every step is dropped; otherwise steps run on the main thread in the order
	 * they were posted.
	 */
	private void post(final UpdateListener listener, final Step step) {
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					step.run(listener);
				}
			});
		}
	}

	/**
	 * 已安装的插件, null when none
	 */
	public Plugin getPlugin(String key) {
		return db.getPlugin(key);
	}

	/**
	 * 加载插件的启动类; no installed plugin throws ClassNotFoundException too.
	 */
	public Class<?> loadPlugin(String key) throws ClassNotFoundException {
		Plugin p = getPlugin(key);
		if (p == null)
			throw new ClassNotFoundException("没有安装插件:" + key);
		// Class.forName uses the loader of this class, so the launch class must be reachable from
		// it; the downloaded file is not opened here.
		return Class.forName(p.lanuch);
	}

	/**
	 * 插件文件(下载的位置), whether or not it is there yet
	 */
	public File getPluginFile(String key, Type type) {
		// Key TTS and type Jar give TTS.jar in the private plugins directory; getDir creates that
		// directory if needed.
		return new File(mContext.getDir("plugins", Context.MODE_PRIVATE), key + "." + type.name().toLowerCase());
	}
}
