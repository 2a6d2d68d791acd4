// Stand-in for the TTS SDK's engine mode (com.baidu.tts.client.TtsMode); the SDK can't be had here.
package com.baidu.tts.client;

public enum TtsMode {
	MIX
}
