// Stand-in for the TTS SDK's licence check result (com.baidu.tts.auth.AuthInfo); the SDK can't be had here.
package com.baidu.tts.auth;

/**
 * Result of SpeechSynthesizer.auth. The stand-in holds no licence, so every check is refused.
 */
public class AuthInfo {

	public boolean isSuccess() {
		return false;
	}

	public boolean isMixSuccess() {
		return false;
	}
}
