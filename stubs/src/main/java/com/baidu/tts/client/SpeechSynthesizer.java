// Stand-in for the TTS SDK's engine (com.baidu.tts.client.SpeechSynthesizer); the SDK can't be had here.
// It keeps the members the speech plugin calls. It holds no licence: auth always refuses, so initTts
// answers with the licence error (once both model files exist) and every speak fails through the
// listener's onError and its return value.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
	public static final String PARAM_SPEAKER = "speaker";
	public static final String PARAM_VOLUME = "volume";
	public static final String PARAM_MIX_MODE = "mix_mode";
	public static final String MIX_MODE_DEFAULT = "DEFAULT";

	/** speak before initTts. */
	private static final int ERROR_NOT_INIT = -1;
	/** initTts without both model files. */
	private static final int ERROR_MODEL_FILE = -2;
	/** initTts with the model files but no licence. */
	private static final int ERROR_LICENCE = -3;

	private static SpeechSynthesizer instance;

	private SpeechSynthesizerListener listener;
	private final Map<String, String> params = new HashMap<String, String>();
	/** initTts's answer, which each speak reports. */
	private int initError = ERROR_NOT_INIT;
	private int utterance = 0;

	public static synchronized SpeechSynthesizer getInstance() {
		if (instance == null) {
			instance = new SpeechSynthesizer();
		}
		return instance;
	}

	public void setContext(Context context) {
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public int setParam(String key, String value) {
		params.put(key, value);
		return 0;
	}

	public int setAppId(String appId) {
		return 0;
	}

	public int setApiKey(String apiKey, String secretKey) {
		return 0;
	}

	public int setAudioStreamType(int streamType) {
		return 0;
	}

	/**
	 * Needs both offline model files and then the licence, which auth always refuses: with the
	 * files it answers the licence error.
	 */
	public int initTts(TtsMode mode) {
		boolean models = isFile(params.get(PARAM_TTS_TEXT_MODEL_FILE))
				&& isFile(params.get(PARAM_TTS_SPEECH_MODEL_FILE));
		initError = models ? ERROR_LICENCE : ERROR_MODEL_FILE;
		return initError;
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
	 * Fails with initTts's error, reported to the listener and returned: with no licence the
	 * engine speaks nothing.
	 */
	public int speak(String text) {
		String id = String.valueOf(utterance++);
		if (listener != null) {
			listener.onError(id, new SpeechError(initError, initError == ERROR_LICENCE
					? "licence refused" : "engine not initialised"));
		}
		return initError;
	}
}
