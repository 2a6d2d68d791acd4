package com.teltalio.messageserver;

/**
 * Who a channel message is for.
 */
public enum ReceiveType {
	All
}
