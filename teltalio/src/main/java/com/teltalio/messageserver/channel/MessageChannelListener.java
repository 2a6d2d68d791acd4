package com.teltalio.messageserver.channel;

import com.teltalio.messageserver.MessageModel;

public interface MessageChannelListener {

	/** May be called on any thread. */
	void notifyData(MessageModel model);
}
