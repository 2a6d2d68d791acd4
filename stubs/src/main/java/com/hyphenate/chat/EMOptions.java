// Stand-in for the chat SDK's options (com.hyphenate.chat.EMOptions); the chat service can't be had here.
package com.hyphenate.chat;

public class EMOptions {
	private boolean acceptInvitationAlways = true;
	private boolean requireAck = false;
	private boolean requireDeliveryAck = false;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setRequireAck(boolean value) {
		requireAck = value;
	}

	public void setRequireDeliveryAck(boolean value) {
		requireDeliveryAck = value;
	}
}
