package com.teltalio.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltalio.messageserver.channel.MessageChannelInterface;
import com.teltalio.messageserver.channel.MessageChannelListener;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Message push: runs the "MS" plugin's class (a MessageChannelInterface) once that plugin is
 * installed, and hands what the channel notifies to the registered callbacks on the main thread.
 */
public class MessageControll implements MessageChannelListener {
	private static final String TAG = "MessageControll";
	private static final String KEY = "MS";
	private static MessageControll instance;
	private Context mContext;
	private MessageChannelInterface mChannel;
	private final List<MessageNotifyCallBack> callBacks = new ArrayList<MessageNotifyCallBack>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private MessageControll(Context context) {
		mContext = context;
	}

	/**
	 * One instance per application.
	 */
	public static synchronized MessageControll getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new MessageControll(app);
		}
		return instance;
	}

	public void registMessageCallBack(MessageNotifyCallBack callBack) {
		synchronized (callBacks) {
			if (!callBacks.contains(callBack)) {
				callBacks.add(callBack);
			}
		}
	}

	public void unRegistMessageCallBack(MessageNotifyCallBack callBack) {
		synchronized (callBacks) {
			callBacks.remove(callBack);
		}
	}

	/**
	 * Loads, inits and listens to the plugin's class the first time it can; null while the plugin
	 * is not installed.
	 */
	private MessageChannelInterface getChannel() {
		if (mChannel == null) {
			try {
				Class<?> c = PluginManager.getInstance(mContext).loadPlugin(KEY);
				MessageChannelInterface channel = (MessageChannelInterface) c.newInstance();
				channel.init(mContext);
				channel.setListener(this);
				mChannel = channel;
			} catch (Exception e) {
				LogUtil.log(TAG, "loadPlugin " + e.toString());
			}
		}
		return mChannel;
	}

	public boolean isReady() {
		return getChannel() != null;
	}

	/**
	 * Updates the "MS" plugin; its class is loaded when the listener, told that the download is
	 * complete, asks isReady.
	 */
	public void init(UpdateListener listener) {
		PluginManager.getInstance(mContext).updatePlugin(KEY, listener);
	}

	public boolean isConnected(String cid) {
		return isReady() && mChannel.isConnected(cid);
	}

	public boolean login(String user, String pwd) {
		return isReady() && mChannel.login(user, pwd);
	}

	public void loginOut() {
		if (isReady()) {
			mChannel.loginOut();
		}
	}

	/**
	 * A channel message carries its notification under "Msg"; any other content is only logged.
	 */
	@Override
	public void notifyData(com.teltalio.messageserver.MessageModel model) {
		final MessageModel msg;
		try {
			msg = MessageModel.parse(model.getContent().getJSONObject("Msg"));
		} catch (Exception e) {
			LogUtil.log(TAG, "notifyData " + model + " " + e.toString());
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<MessageNotifyCallBack> list;
				synchronized (callBacks) {
					list = new ArrayList<MessageNotifyCallBack>(callBacks);
				}
				for (MessageNotifyCallBack callBack : list) {
					for (MessageType type : callBack.getMessageTypes()) {
						if (type == msg.type) {
							callBack.onReceive(msg.type, msg.data);
							break;
						}
					}
				}
			}
		});
	}
}
