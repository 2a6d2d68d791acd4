package com.teltalio.message;

public interface MessageNotifyCallBack {

	/** The types this callback is handed. */
	MessageType[] getMessageTypes();

	/** Called on the main thread. */
	void onReceive(MessageType type, Object data);
}
