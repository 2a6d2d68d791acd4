package com.teltalio.device.define;

/**
 * 小票类型
 */
public enum ReceiptType {
	Customer; //客户联
}
