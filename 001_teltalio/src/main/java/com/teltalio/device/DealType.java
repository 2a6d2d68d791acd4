package com.teltalio.device;

/**
 * 交易类型
 */
public enum DealType {
	PAY, //消费
	QUERY; //查询余额
}
