// Stand-in for the TTS SDK's error (com.baidu.tts.client.SpeechError); the SDK can't be had here.
package com.baidu.tts.client;

public class SpeechError {
	public int code;
	public String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		return "(" + code + ")" + description;
	}
}
