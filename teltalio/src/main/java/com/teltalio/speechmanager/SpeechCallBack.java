package com.teltalio.speechmanager;

public interface SpeechCallBack {

	/** The data package is unpacked and the engine configured. */
	void onInitDataCompelete();

	/** A text has been spoken. */
	void onCompelete();

	void onError(Exception e);
}
