/*
 * Maps status and active-status code strings to fixed display labels; any other value, including
 * null, gets the fallback label.
 */
package com.teltalio.bean;

/**
 * Labels of the customer's status codes.
 */
public class CustomerBean {

	public static String getStatusName(String status) {
		if ("3".equals(status)) {
			return "已激活";
		} else if ("6".equals(status)) {
			return "待绑定银行卡";
		} else if ("20".equals(status)) {
			return "未激活";
		}
		return "未知状态";
	}

	public static String getActiveStatus(String activeStatus) {
		if ("1".equals(activeStatus)) {
			return "已开通";
		}
		return "未开通";
	}
}
