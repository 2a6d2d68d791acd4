package com.teltalio.pay.http;

/**
 * customer.ashx 的返回:flag 1 成功, 0 失败
 */
public class Response {

	public int flag;

	public String errorCode;

	public String errorMsg;

	public Object data;

}
