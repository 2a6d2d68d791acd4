// Stand-in for the chat SDK's options (com.hyphenate.chat.EMOptions); the chat service can't be had here.
package com.hyphenate.chat;

public class EMOptions {
	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setRequireAck(boolean value) {
	}

	public void setRequireDeliveryAck(boolean value) {
	}
}
