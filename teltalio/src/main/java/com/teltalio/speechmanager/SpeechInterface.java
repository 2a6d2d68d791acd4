package com.teltalio.speechmanager;

import android.content.Context;

/**
 * What the "TTS" plugin's class implements.
 */
public interface SpeechInterface {

	boolean isReady();

	/** Prepares the engine's data in the background; the result goes to the callback. */
	void initData();

	void init(Context context);

	void speech(String msg);

	void setCallBack(SpeechCallBack callBack);
}
