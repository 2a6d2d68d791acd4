package com.teltalio.device;

/**
 * 读卡方式
 */
public enum CardType {
}
