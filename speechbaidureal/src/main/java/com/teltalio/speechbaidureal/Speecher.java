/*
 * Adapts the Baidu SpeechSynthesizer to the app's SpeechInterface in mixed online and offline
 * mode. A caller first passes a Context to init, which configures the engine at once when the data
 * directory is already valid. Otherwise initData unpacks the data package on an AsyncTask and
 * configures the engine in onPostExecute. The root path and the parsed Config are resolved lazily
 * and cached in fields, and the Config is dropped after unpacking so that it is read again from
 * the fresh files. Engine events are relayed to the registered SpeechCallBack.
 */
package com.teltalio.speechbaidureal;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.teltalio.speechmanager.ExceptionCode;
import com.teltalio.speechmanager.SpeechCallBack;
import com.teltalio.speechmanager.SpeechException;
import com.teltalio.speechmanager.SpeechInterface;
import com.teltalio.util.LogUtil;

import java.io.File;

public class Speecher implements SpeechInterface, SpeechSynthesizerListener {

	/**
	 * Cached credentials; null means getConfig re-reads the config file on its next use.
	 */
	private Config mConfig = null;
	private String dataPath = null;
	private static final String To_Configure = "Secret_Key.txt";
	private SpeechCallBack callBack;
	private Context context;
	/**
	 * Data version that the config file in the data directory must carry for the data to count as
	 * ready.
	 */
	private int ver = 2;
	private int id = 0;
	private boolean ready = false;

	@Override
	public boolean isReady() {
		// Once true it stays true, so later calls skip the disk check. getPath() is evaluated
		// before getConfig(), so dataPath is already set when the config filename is built.
		ready = ready
				|| InitUtil.CheckDataIsOk(new File(getPath()), getConfig(),
						To_Configure, ver);
		return ready;
	}

	private AsyncTask<String, String, Exception> task;

	@Override
	public void initData() {
		// A new task starts only when none is pending; onPostExecute clears the field so a later
		// call can run again.
		if (task == null || task.isCancelled()) {
			task = new AsyncTask<String, String, Exception>() {

				@Override
				protected Exception doInBackground(String... params) {
					Exception result = null;
					try {
						// A cached mConfig lets init skip reading the config file when it decides
						// whether to unpack.
						InitUtil.init(context, getPath(), mConfig,
								To_Configure, ver);
						// the data may be new: its config is read again
						mConfig = null;
					} catch (SpeechException e) {
						result = e;
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(Exception result) {
					task = null;
					if (result == null) {
						// The engine is configured before the caller hears that init is
						// complete, and also when no caller listens.
						setParam();
					}
					if (callBack != null) {
						if (result == null) {
							callBack.onInitDataCompelete();
						} else {
							callBack.onError(result);
						}
					}

				}

			};
			// The task ignores its parameters; a single null is passed only to satisfy execute.
			task.execute(new String[] { null });
		}
	}

	private Config getConfig() {
		if (mConfig == null) {
       // Uses dataPath as already resolved; every caller here resolves it through getPath first.
       mConfig = InitUtil.getConfig(dataPath + "/" + To_Configure);
		}
		return mConfig;
	}

	private String getPath() {
		if (dataPath == null) {
			// Needs the Context stored by init.
			dataPath = InitUtil.getRootDir(context);
		}
		return dataPath;
	}

	@Override
	public void init(Context context) {
		this.context = context;
		try {
			// getRootDir can throw when no data folder can be created; that is reported to the
			// callback as ERROR rather than propagated.
			if (isReady()) {
				setParam();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onError(new SpeechException(ExceptionCode.ERROR, e
						.getMessage()));
			}
		}
	}

	@Override
	public void speech(String msg) {
		// Uses the engine created by setParam, and the returned code is only logged.
		int result = mSpeechSynthesizer.speak(msg);
		Log.i("Speecher", "spech " + msg + ",result:" + result);
	}

	@Override
	public void setCallBack(SpeechCallBack callBack) {
		this.callBack = callBack;

	}

	private SpeechSynthesizer mSpeechSynthesizer;

	private void setParam() {
		getConfig();
		// Without a valid config nothing is configured and no error is reported.
		if (mConfig != null) {
			mSpeechSynthesizer = SpeechSynthesizer.getInstance();
			mSpeechSynthesizer.setContext(context);
			mSpeechSynthesizer.setSpeechSynthesizerListener(this);
			// 文本模型文件路径 (离线引擎使用)
			Log.i("Speecher", "dataPath=" + dataPath);
			// The model files are expected directly inside dataPath under the names defined below.
			mSpeechSynthesizer.setParam(
					SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, dataPath
							+ "/" + TEXT_MODEL_NAME);
			// 声学模型文件路径 (离线引擎使用)
			mSpeechSynthesizer.setParam(
					SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, dataPath
							+ "/" + SPEECH_FEMALE_MODEL_NAME);

			mSpeechSynthesizer.setAppId(mConfig.appId);
			mSpeechSynthesizer.setApiKey(mConfig.appKey, mConfig.secretKey);
			// 发音人（在线引擎）
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
			// 设置合成的音量
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "15");

			mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
					SpeechSynthesizer.MIX_MODE_DEFAULT);
			// 初始化tts
			mSpeechSynthesizer.initTts(TtsMode.MIX);
			// The authorization result is only logged and doesn't stop setup.
			AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
			LogUtil.log(
					"Speecher",
					"isMixSuccess:" + authInfo.isMixSuccess() + ",sucess"
							+ authInfo.isSuccess());

		}

	}

	private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
	private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";

	@Override
	public void onSynthesizeStart(String utteranceId) {

	}

	@Override
	public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {

	}

	@Override
	public void onSynthesizeFinish(String utteranceId) {

	}

	@Override
	public void onSpeechStart(String utteranceId) {

	}

	@Override
	public void onSpeechProgressChanged(String utteranceId, int progress) {

	}

	@Override
	public void onSpeechFinish(String utteranceId) {
		// Each finished utterance is reported as a completion.
		if (callBack != null) {
			callBack.onCompelete();
		}
	}

	@Override
	public void onError(String utteranceId, SpeechError speechError) {
		if (callBack != null) {
			// The callback receives the utterance id as the message, while the error details reach
			// only the log.
			callBack.onError(new SpeechException(ExceptionCode.ERROR, utteranceId));
		}
		Log.i("Speecher", "s=" + utteranceId + "," + speechError.toString());
	}
}
