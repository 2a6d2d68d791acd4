/*
 * Checked exception for failed pay API calls; it carries only a message.
 */
package com.teltalio.pay.http;

/**
 * 接口调用异常(网络不通、签到失败等)
 */
public class PayException extends Exception {

	private static final long serialVersionUID = 1L;

	public PayException(String msg) {
		super(msg);
	}

}
