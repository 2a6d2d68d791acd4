// Stand-in for the chat SDK's exception (com.hyphenate.exceptions.HyphenateException); the chat service
// can't be had here.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public HyphenateException(int errorCode, String desc) {
		super(desc);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
