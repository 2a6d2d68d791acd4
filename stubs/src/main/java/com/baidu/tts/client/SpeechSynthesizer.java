// Stand-in for the TTS SDK's engine (com.baidu.tts.client.SpeechSynthesizer); the SDK can't be had here.
// It keeps the members the speech plugin calls: initTts needs both model files, speak then hands the
// text through the listener's callbacks (its "audio" is the text's bytes), and auth always refuses.
package com.baidu.tts.client;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
	public static final String PARAM_SPEAKER = "speaker";
	public static final String PARAM_VOLUME = "volume";
	public static final String PARAM_MIX_MODE = "mix_mode";
	public static final String MIX_MODE_DEFAULT = "DEFAULT";

	/** speak before a successful initTts. */
	private static final int ERROR_NOT_INIT = -1;
	/** initTts without both model files. */
	private static final int ERROR_MODEL_FILE = -2;

	private static SpeechSynthesizer instance;

	private Context context;
	private SpeechSynthesizerListener listener;
	private final Map<String, String> params = new HashMap<String, String>();
	private String appId, apiKey, secretKey;
	private int streamType;
	private boolean inited = false;
	private int utterance = 0;

	public static synchronized SpeechSynthesizer getInstance() {
		if (instance == null) {
			instance = new SpeechSynthesizer();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public int setParam(String key, String value) {
		params.put(key, value);
		return 0;
	}

	public int setAppId(String appId) {
		this.appId = appId;
		return 0;
	}

	public int setApiKey(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
		return 0;
	}

	public int setAudioStreamType(int streamType) {
		this.streamType = streamType;
		return 0;
	}

	/**
	 * Succeeds only when both offline model files exist.
	 */
	public int initTts(TtsMode mode) {
		inited = isFile(params.get(PARAM_TTS_TEXT_MODEL_FILE))
				&& isFile(params.get(PARAM_TTS_SPEECH_MODEL_FILE));
		return inited ? 0 : ERROR_MODEL_FILE;
	}

	private static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * The licence check: the stand-in has no licence service, so it always refuses.
	 */
	public AuthInfo auth(TtsMode mode) {
		return new AuthInfo();
	}

	/**
	 * Speaks text on the caller's thread and reports each step to the listener; fails before a
	 * successful initTts.
	 */
	public int speak(String text) {
		String id = String.valueOf(utterance++);
		if (!inited) {
			if (listener != null) {
				listener.onError(id, new SpeechError(ERROR_NOT_INIT, "engine not initialised"));
			}
			return ERROR_NOT_INIT;
		}
		Log.i("SpeechSynthesizer", "speak " + id + ": " + text);
		if (listener != null) {
			byte[] data = text.getBytes(StandardCharsets.UTF_8);
			listener.onSynthesizeStart(id);
			listener.onSynthesizeDataArrived(id, data, text.length());
			listener.onSynthesizeFinish(id);
			listener.onSpeechStart(id);
			listener.onSpeechProgressChanged(id, text.length());
			listener.onSpeechFinish(id);
		}
		return 0;
	}
}
