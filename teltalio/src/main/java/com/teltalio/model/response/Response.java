package com.teltalio.model.response;

/**
 * Reply of the device API; subclasses fill it from the reply text in onParse.
 */
public abstract class Response {

	public enum FLAG {
		SUCCESS, FAIL
	}

	public FLAG flag = FLAG.FAIL;

	public String errorMessage;

	public Object data;

	public abstract void onParse(String res);
}
