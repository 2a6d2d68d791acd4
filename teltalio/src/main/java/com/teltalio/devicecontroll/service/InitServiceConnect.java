/*
 * Client side of InitService: one object per process that binds to a running InitService in
 * whichever package hosts it, or else starts and binds its own. connect must run before
 * sendCommend. Until onServiceConnected fires, mService is null and a command waits in pending,
 * then is sent once the binding arrives. Replies come back through the static messenger set as
 * replyTo, whose handler only logs them. close releases the binding made by connect.
 */
package com.teltalio.devicecontroll.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.teltalio.util.LogUtil;

import java.util.List;

/**
 * 消息服务连接
 */
public class InitServiceConnect {
	private final static String TAG = InitServiceConnect.class.getSimpleName();

	private Messenger mService = null;
	private Context mContext;
	/**
	 * noService replaces this with the package of a running InitService. Only that branch of
	 * connect reads it.
	 */
	private String packageName = "com.teltalio.device";

	private InitServiceConnect(Context context) {
		this.mContext = context;
	}

	private static InitServiceConnect instance;

	/**
	 * The first caller's context is kept for the life of the process; contexts passed on later
	 * calls are ignored.
	 */
	public static synchronized InitServiceConnect getInstance(Context context) {
		if (instance == null) {
			synchronized (InitServiceConnect.class) {
				if (instance == null) {
					instance = new InitServiceConnect(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 连接service
	 */
	public void connect() {
		Intent intent = new Intent();
		// With no InitService running, this app starts its own copy, so it is a started service
		// and not only a bound one. Otherwise it binds by explicit component to the package that
		// noService found.
		boolean noService = noService();
		if (noService) {
			intent.setClass(mContext, InitService.class);
			mContext.startService(intent);
		} else {
			ComponentName name = new ComponentName(packageName,
					InitService.SERVICE_NAME);
			intent.setComponent(name);
		}

		// BIND_AUTO_CREATE creates the service if it is not running, so both branches end in a
		// binding. The result arrives later in mConnection.
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		// Handles replies sent to replyTo. obj must be a Bundle, and its "key" string is logged
		// along with this process's pid.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LogUtil.log(TAG, "msg what=" + msg.what);
				LogUtil.log(TAG,
						"msg obj=" + ((Bundle) msg.obj).getString("key"));
				int pid = android.os.Process.myPid();
				LogUtil.log(TAG, "pid=" + pid);
			}

		};

		// Static, so each connect replaces the reply target used by later commands.
		messenger = new Messenger(handler);
	}

	/**
	 * 判断服务是否运行 true不存在 false存在
	 */
	private boolean noService() {
		boolean flag = true;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no cap on the list. The first service whose class name matches
		// wins, whatever package it belongs to.
		List<ActivityManager.RunningServiceInfo> l = am
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : l) {
			if (runningServiceInfo.service.getClassName().equals(
					InitService.SERVICE_NAME)) {
				flag = false;
				packageName = runningServiceInfo.service.getPackageName();
				LogUtil.log(TAG, "packageName =" + packageName);
				break;
			}
		}

		return flag;
	}

	private static Messenger messenger;
	private static Handler handler;

	/** a command sent before the binding completed, sent once it has */
	private Message pending;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// mService stays null until binding completes; a command sent before waits for it.
			mService = new Messenger(service);
			// pending is cleared before resending. sendCommend now sees mService set, so it sends
			// the message instead of parking it again.
			if (pending != null) {
				Message message = pending;
				pending = null;
				sendCommend(message.arg1, message.obj);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/**
	 * 发送指令
	 */
	public void sendCommend(int type, Object listener) {

		// what is 100, arg1 carries the command type that InitService switches on, and arg2 is 0.
		Message message = Message.obtain(null, 100, type, 0);
		message.obj = listener;
		message.replyTo = messenger;
		// Only the latest early command is kept: a second call before binding replaces the first
		// in pending.
		if (mService == null) {
			pending = message;
			return;
		}
		try {
			// 发送到服务端
			mService.send(message);
		} catch (RemoteException | RuntimeException re) {
			// a service of another package runs in another process: a listener can't go there
			Log.e(TAG, "send message error", re);
		}
	}

	/**
	 * 关闭服务
	 */
	public void close() {
		// Must follow connect, because Android throws IllegalArgumentException when unbinding a
		// connection that was never bound.
		mContext.unbindService(mConnection);
	}
}
