// Stand-in for the chat SDK's connection listener (com.hyphenate.EMConnectionListener); the chat service
// can't be had here.
package com.hyphenate;

public interface EMConnectionListener {

	void onConnected();

	/** error 206: the account logged in on another device; 207: the account was removed. */
	void onDisconnected(int error);
}
