/*
 * MessageControll calls init and setListener once, after loading the plugin's class, then uses
 * login, loginOut and isConnected.
 */
package com.teltalio.messageserver.channel;

import android.content.Context;

/**
 * What the "MS" plugin's class implements.
 */
public interface MessageChannelInterface {

	void init(Context context);

	boolean isConnected(String user);

	boolean login(String user, String pwd);

	boolean loginOut();

	boolean setListener(MessageChannelListener listener);
}
