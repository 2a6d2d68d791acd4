/*
 * Wraps the speech engine supplied by the TTS plugin behind one shared instance. getSpeech loads
 * the engine on first use and keeps it once it loads; until the plugin is installed, speaking and
 * preparing data do nothing. init(listener) runs the plugin update and relays each step. On
 * completion it loads the engine and starts its data preparation. The result of that preparation
 * reaches the caller through the shared callBack, which takes the listener from mListener once.
 */
package com.teltalio.speechmanager;

import android.content.Context;

import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.util.LogUtil;

/**
 * Voice broadcast: runs the "TTS" plugin's class (a SpeechInterface) once that plugin is installed.
 */
public class SpeechManager {
	private static final String TAG = "SpeechManager";
	private static final String KEY = "TTS";
	private static SpeechManager instance;
	private Context mContext;
	/**
	 * Set only after a successful load, so a failed attempt is tried again on the next call.
	 */
	private SpeechInterface mSpeech;
	/**
	 * The listener of init(UpdateListener), told once the downloaded data is unpacked.
	 */
	private UpdateListener mListener;

	private SpeechManager(Context context) {
		mContext = context;
	}

	/**
	 * One instance per application.
	 */
	public static synchronized SpeechManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new SpeechManager(app);
		}
		return instance;
	}

	/**
	 * Loads the plugin's class the first time it can; null while the plugin is not installed.
	 */
	private SpeechInterface getSpeech() {
		if (mSpeech == null) {
			try {
				Class<?> c = PluginManager.getInstance(mContext).loadPlugin(KEY);
				// newInstance needs a public no-argument constructor; a class that is not a
				// SpeechInterface fails the cast and is logged like a missing plugin.
				SpeechInterface speech = (SpeechInterface) c.newInstance();
				// Callback and context are set before the engine is stored, so mSpeech never holds
				// an engine without its callback.
				speech.setCallBack(callBack);
				speech.init(mContext);
				mSpeech = speech;
			} catch (Exception e) {
				// Any failure, a missing plugin included, is only logged and leaves mSpeech null.
				LogUtil.log(TAG, "loadPlugin " + e.toString());
			}
		}
		return mSpeech;
	}

	public boolean isReady() {
		SpeechInterface speech = getSpeech();
		// Also loads the engine if needed, so a readiness check can be the first call.
		return speech != null && speech.isReady();
	}

	public void initData() {
		SpeechInterface speech = getSpeech();
		if (speech != null) {
			speech.initData();
		}
	}

	public void speech(String msg) {
		SpeechInterface speech = getSpeech();
		if (speech != null) {
			speech.speech(msg);
		}
	}

	/**
	 * Updates the "TTS" plugin, then unpacks its data; the listener hears onAllDownloadCompelete
	 * only when the engine is ready to speak.
	 */
	public void init(final UpdateListener listener) {
		PluginManager.getInstance(mContext).updatePlugin(KEY,
				new UpdateListener() {

					@Override
					public String[] getKeys() {
						return listener.getKeys();
					}

					@Override
					public void onStartUpdatInfo(String key) {
						listener.onStartUpdatInfo(key);
					}

					@Override
					public void onStartDownload(String key, int len) {
						listener.onStartDownload(key, len);
					}

					@Override
					public void onStartDownloadPlugin(String key, Plugin plugin,
							long currentId) {
						listener.onStartDownloadPlugin(key, plugin, currentId);
					}

					@Override
					public void onDownloading(String key, Plugin plugin,
							long downloaded) {
						listener.onDownloading(key, plugin, downloaded);
					}

					@Override
					public void onDownloadCompelete(String key, Plugin plugin) {
						listener.onDownloadCompelete(key, plugin);
					}

					@Override
					public void onDownloadError(String key, Plugin plugin,
							String message) {
						listener.onDownloadError(key, plugin, message);
					}

					@Override
					public void onAllDownloadCompelete(String key) {
						// The completion is held back: the listener hears onAllDownloadCompelete
						// later from callBack, once the data is ready.
						if (getSpeech() == null) {
							listener.onError(key, "加载语音驱动失败");
						} else {
							// Stored before initData so a callback fired while initData runs can
							// already find it.
							mListener = listener;
							initData();
						}
					}

					@Override
					public void onError(String key, String message) {
						listener.onError(key, message);
					}
				});
	}

	private SpeechCallBack callBack = new SpeechCallBack() {

		@Override
		public void onInitDataCompelete() {
			// Taken and cleared first, so the listener hears at most one result for each init,
			// from whichever callback comes first.
			UpdateListener listener = mListener;
			mListener = null;
			if (listener != null) {
				// Readiness is checked again after the data step, and a not-ready engine gives an
				// error instead of completion.
				if (isReady()) {
					listener.onAllDownloadCompelete(KEY);
				} else {
					listener.onError(KEY, "离线参数不完整");
				}
			}
		}

		@Override
		public void onCompelete() {
			LogUtil.log(TAG, "onCompelete");
		}

		@Override
		public void onError(Exception e) {
			// An engine error with no init pending, such as one while speaking, is only logged.
			LogUtil.log(TAG, "onError " + e.getMessage());
			UpdateListener listener = mListener;
			mListener = null;
			if (listener != null) {
				listener.onError(KEY, e.getMessage());
			}
		}
	};
}
