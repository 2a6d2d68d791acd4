// Stand-in for the chat SDK's client (com.hyphenate.chat.EMClient); the chat service can't be had here.
// The service's accounts live in this process's memory; login and logout answer on their own thread as
// the SDK does.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
	private static final int USER_AUTHENTICATION_FAILED = 202;
	private static final int USER_ALREADY_EXIST = 203;
	private static final int USER_NOT_FOUND = 204;

	private static EMClient instance;

	/** user name → password */
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final EMChatManager chatManager = new EMChatManager();
	private volatile String currentUser;
	private volatile boolean connected;

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	public void init(Context context, EMOptions options) {
	}

	public void setDebugMode(boolean debugMode) {
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	/**
	 * Registers a user; blocks like the SDK's call.
	 */
	public void createAccount(String user, String pwd) throws HyphenateException {
		synchronized (accounts) {
			if (accounts.containsKey(user)) {
				throw new HyphenateException(USER_ALREADY_EXIST, "user already exist");
			}
			accounts.put(user, pwd);
		}
	}

	public void login(final String user, final String pwd, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				String saved;
				synchronized (accounts) {
					saved = accounts.get(user);
				}
				if (saved == null) {
					callback.onError(USER_NOT_FOUND, "user not found");
				} else if (!saved.equals(pwd)) {
					callback.onError(USER_AUTHENTICATION_FAILED, "invalid user or password");
				} else {
					currentUser = user;
					connected = true;
					callback.onSuccess();
					for (EMConnectionListener listener : connectionListeners) {
						listener.onConnected();
					}
				}
			}
		}).start();
	}

	public void logout(boolean unbindToken, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				connected = false;
				currentUser = null;
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}).start();
	}

	/**
	 * What the service does when it ends this client's connection (206: the account logged in on
	 * another device, 207: the account was removed): the connection listeners hear the error.
	 */
	public void disconnect(int error) {
		connected = false;
		for (EMConnectionListener listener : connectionListeners) {
			listener.onDisconnected(error);
		}
	}
}
