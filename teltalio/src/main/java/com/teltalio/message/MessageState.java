/*
 * Connection states of the message channel, sent as State data.
 */
package com.teltalio.message;

public enum MessageState {
	CONNECTED, DISCONNECTED, UNKNOW
}
