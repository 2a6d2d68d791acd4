package com.teltalio.messageserver;

public class Define {

	/**
	 * The ReceiverType a channel message carries is the ReceiveType's ordinal (0 = All).
	 */
	public static ReceiveType getReceiveType(int type) {
		return ReceiveType.values()[type];
	}
}
