package com.teltalio.message;

public enum MessageType {
	/** Connection state of the message channel; the data is a MessageState. */
	State,
	/** Result of a login; the data is a Boolean. */
	Login
}
