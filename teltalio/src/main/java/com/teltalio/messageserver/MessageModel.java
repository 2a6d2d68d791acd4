package com.teltalio.messageserver;

import org.json.JSONObject;

/**
 * A message as a channel delivers it: who it is for and its JSON content.
 */
public class MessageModel {
	private ReceiveType type;
	private JSONObject content;

	public void setType(ReceiveType type) {
		this.type = type;
	}

	public JSONObject getContent() {
		return content;
	}

	public void setContent(JSONObject content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "MessageModel [type=" + type + ", content=" + content + "]";
	}
}
