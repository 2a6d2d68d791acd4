/*
 * Checked exception for speech failures; its ExceptionCode tells an init failure from an engine
 * error.
 */
package com.teltalio.speechmanager;

public class SpeechException extends Exception {

	private static final long serialVersionUID = 1L;

	public final ExceptionCode code;

	public SpeechException(ExceptionCode code, String msg) {
		super(msg);
		this.code = code;
	}
}
