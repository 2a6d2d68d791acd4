// Stand-in for the chat SDK's message (com.hyphenate.chat.EMMessage); the chat service can't be had here.
// Only the extension attributes are kept.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	private final Map<String, Object> ext = new HashMap<String, Object>();

	public void setAttribute(String name, long value) {
		ext.put(name, value);
	}

	public void setAttribute(String name, String value) {
		ext.put(name, value);
	}

	/** The message's extension attributes; numbers come back as Long. */
	public Map<String, Object> ext() {
		return ext;
	}

	@Override
	public String toString() {
		return "EMMessage ext=" + ext;
	}
}
