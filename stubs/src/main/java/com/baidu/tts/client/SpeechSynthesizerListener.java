// Stand-in for the TTS SDK's listener (com.baidu.tts.client.SpeechSynthesizerListener); the SDK can't be had here.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {

	void onSynthesizeStart(String utteranceId);

	void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

	void onSynthesizeFinish(String utteranceId);

	void onSpeechStart(String utteranceId);

	void onSpeechProgressChanged(String utteranceId, int progress);

	void onSpeechFinish(String utteranceId);

	void onError(String utteranceId, SpeechError error);
}
