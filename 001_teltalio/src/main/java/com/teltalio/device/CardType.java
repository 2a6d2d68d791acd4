package com.teltalio.device;

/**
 * 读卡方式
 */
public enum CardType {
	IC, //IC卡
	MAGNETIC, //磁条卡
	RF; //非接卡
}
