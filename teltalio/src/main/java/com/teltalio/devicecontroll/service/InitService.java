/*
 * Bound service that takes command messages through a Messenger. For the plugin command, it asks
 * PluginManager to update plugins for this build's device model from the configured server.
 * onCreate builds the Handler and the Messenger that onBind hands out, so binding depends on
 * onCreate having run first, which Android guarantees. The caller's UpdateListener arrives in the
 * message's obj.
 */
package com.teltalio.devicecontroll.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.teltalio.devicecontroll.R;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.util.LogUtil;

/**
 * 初始化service，处理插件更新指令
 */
public class InitService extends Service {

	public static final String SERVICE_NAME = "com.teltalio.devicecontroll.service.InitService";

	private final static String TAG = InitService.class.getSimpleName();

	

	@Override
	public void onCreate() {
		super.onCreate();

		LogUtil.log(TAG, "Service onCreate");

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dispatches on arg1, where InitServiceConnect puts the command type; what is
				// always 100 there and is not read. Any type other than Plugin is dropped.
				switch (msg.arg1) {
				case CommendType.Plugin:
					checkPlugin(msg);
					break;
				}
			}
		};

		messenger = new Messenger(handler);
	}

	/**
	 * The device model and the server address both come from string resources, and the shared
	 * PluginManager instance is configured before each update. synchronized makes concurrent
	 * requests take turns.
	 */
	private synchronized void checkPlugin(Message msg) {
		String deviceModel = getResources().getString(R.string.model);
		PluginManager pluginManager = PluginManager.getInstance(this);
		pluginManager.setUrl(getResources().getString(R.string.server_ip));
		pluginManager.updatePlugin(deviceModel, (UpdateListener) msg.obj);
	}

	private static Messenger messenger;
	private static Handler handler;

	/** 绑定服务 */
	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.log(TAG, "onBind");
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.log(TAG, "onStartCommand");
		// A started instance is not recreated after the system kills it; it carries on only
		// through its bindings.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtil.log(TAG, "Service onDestroy");
		super.onDestroy();

	}
}
