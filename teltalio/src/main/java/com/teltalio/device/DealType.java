package com.teltalio.device;

/**
 * 交易类型
 */
public enum DealType {
}
