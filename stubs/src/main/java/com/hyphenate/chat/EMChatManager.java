// Stand-in for the chat SDK's chat manager (com.hyphenate.chat.EMChatManager); the chat service can't be
// had here.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	/**
	 * What the service does when messages arrive for this client: each listener receives them.
	 */
	public void deliverMessages(List<EMMessage> messages) {
		for (EMMessageListener listener : listeners) {
			listener.onMessageReceived(messages);
		}
	}
}
