/*
 * Connects the app's message layer to the Hyphenate chat SDK. init sets up the SDK in the main
 * process, a chat listener, a connection listener and the DataCache of names that have logged in
 * before. login logs in directly for a cached name, or first registers the account on a background
 * thread, and it retries failed logins up to LoginCount attempts. Login results, disconnects and
 * incoming chat messages become MessageModel objects that callMessgae hands to the single listener
 * set by setListener. name, pwd, loginTimes and state are shared between the calling thread and
 * the SDK callbacks.
 */
package com.teltalio.easemob.easemob;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.messageserver.Define;
import com.teltalio.messageserver.MessageModel;
import com.teltalio.messageserver.ReceiveType;
import com.teltalio.messageserver.channel.MessageChannelInterface;
import com.teltalio.messageserver.channel.MessageChannelListener;
import com.teltalio.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EasemobChannel implements MessageChannelInterface {

	String TAG = "EasemobChannel";
	private Context mContext;
	private MessageChannelListener listener;
	/**
	 * Maximum login attempts per login call. loginTimes counts them and is reset both by login and
	 * by a successful login.
	 */
	private final int LoginCount = 3;
	private int loginTimes = 0;
	private EMMessageListener messageListener;

	private DataCache cache = null;

	private String name;
	private String pwd;
	@Override
	public void init(Context mContext) {
		this.mContext = mContext;
		Initialization(this.mContext);
		registerMessageListeners();
		cache = new DataCache(this.mContext);
		EMClient.getInstance().addConnectionListener(
				new MyConnectionListener());
		// If the SDK is still connected from an earlier session, its current user is adopted so
		// that isConnected can succeed before any login.
		if (EMClient.getInstance().isConnected()) {
			name = EMClient.getInstance().getCurrentUser();
		}
		
	}

	@Override
	public boolean isConnected(String user) {
		
		// Compares names regardless of case, so "Dev01" matches "DEV01". An empty user or a
		// missing stored name gives false before toUpperCase is reached.
		boolean flag = !TextUtils.isEmpty(user);
		flag = flag && !TextUtils.isEmpty(this.name);
		flag = flag && user.toUpperCase().equals(this.name.toUpperCase());
		flag = flag && EMClient.getInstance().isConnected();
		return flag;
	}
	
	/**
	 * Result of the latest login or logout callback. It is written from SDK callbacks and read by
	 * login and loginOut.
	 */
	boolean state;

	@Override
	public boolean login(String user, String pwd) {
		name = user;
		this.pwd = pwd;
		// each login has its own tries
		loginTimes = 0;
		
		// A name that has logged in before skips account creation. A new name is registered first,
		// and registration then logs in.
		if(cache.hasUser(this.name)){
			doLogin();
		}else{
			register();
		}

		// state changes only in callbacks, and registration runs on its own thread. The value
		// returned may therefore come from an earlier attempt rather than this one.
		return state;
	}

	/*
	 * 注册
	 */
	public void register() {
		// Runs on its own thread, so login returns before the account exists.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMClient.getInstance().createAccount(name, pwd);
					doLogin();
				} catch (final HyphenateException e) {
					int errorCode = e.getErrorCode();
					// Whatever the error code, a login attempt follows, and that login's attempt
					// count decides the final outcome. The code is logged only after that attempt
					// has started.
					switch (errorCode) {
					case 203:
						// 用户已存在; 直接登陆就好了
						doLogin();
						break;

					default:
						// the login's own tries end in DISCONNECTED when the failure lasts
						doLogin();
						break;
					}
					log("regist error:errorCode=" +errorCode);
				}

			}
		}).start();
	}

	/*
	 * 登录
	 */
	private void doLogin() {
		// Counted before the call, so the first failure sees 1. With LoginCount at 3, failures 1
		// and 2 retry and the third failure reports DISCONNECTED.
		loginTimes++;
		log("doLogin");
		EMClient.getInstance().login(name, pwd, new EMCallBack() {
			// 回调
			public void onSuccess() {
				log("doLogin sucess");
				loginTimes= 0;
				state = true;
				try {
					// The name is cached first, so the next login skips registration even if
					// building the messages below throws.
					cache.addUser(name);
					// Two messages go out in this order: a Login result, then a CONNECTED state.
					// Each is wrapped as {"Msg": ...} and addressed to ReceiveType.All.
					MessageModel messageModel1 = new MessageModel();
					messageModel1.setType(ReceiveType.All);
					com.teltalio.message.MessageModel msg1 = com.teltalio.message.MessageModel
							.create(MessageType.Login, true);
					msg1.msg = "登录成功";
					messageModel1.setContent(new JSONObject().put("Msg",
							msg1.getJSONObject()));
					callMessgae(messageModel1);

					MessageModel messageModel = new MessageModel();
					messageModel.setType(ReceiveType.All);
					com.teltalio.message.MessageModel msg = com.teltalio.message.MessageModel
							.create(MessageType.State,
									MessageState.CONNECTED);
					msg.msg = "已连接";
					messageModel.setContent(new JSONObject().put("Msg",
							msg.getJSONObject()));
					callMessgae(messageModel);
				} catch (Exception e) {
					log("doLogin sucess" + e.toString());
				}

			}

			public void onProgress(int progress, String status) {
				Log.d(TAG, "login: onProgress");
			}

			public void onError(final int code, final String message) {
				state = false;
				log("doLogin fial code=" + code + " message= " + message);
				// loginTimes is not reset on this path, so after the report only a new login call
				// tries again.
				if(loginTimes >= LoginCount){
					try {
						MessageModel messageModel = new MessageModel();
						messageModel.setType(ReceiveType.All);
						com.teltalio.message.MessageModel msg = com.teltalio.message.MessageModel
								.create(MessageType.State,
										MessageState.DISCONNECTED);
						msg.msg = "消息服务登录失败";
						messageModel.setContent(new JSONObject().put("Msg",
								msg.getJSONObject()));
						callMessgae(messageModel);
					} catch (Exception e) {
						log("doLogin fial code=" + code + " message= " + message+". ex:"+e.toString());
					}
					
				}else{
					// 204 sends the flow back to registration, which does not count an attempt;
					// the doLogin that follows it does.
					if (code == 204) {
						// 用户不存在,重新注册
						register();
					} else {
						doLogin();
					}
				}
				
			}

		});
	}

	@Override
	public boolean loginOut() {
		EMClient.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
				state = true;
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String error) {
				state = false;
				// 退出登录失败
				log("code=" + code + " error= " + error);
			}
		});
		// state changes only in the callbacks, so the value returned here may predate this logout.
		log("state=" + state);
		return state;
	}

	@Override
	public boolean setListener(MessageChannelListener listener) {
		this.listener = listener;
		return true;
	}

	private void registerMessageListeners() {
		messageListener = new EMMessageListener() {
			@Override
			public void onMessageDelivered(List<EMMessage> messages) {
			}
			@Override
			public void onMessageChanged(EMMessage message, Object change) {
			}
			@Override
			public void onMessageRead(List<EMMessage> messages) {
			}
			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
			}
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				// Only messages whose ext map holds both ReceiverType and Content are forwarded;
				// the rest are just logged.
				for (EMMessage message : messages) {
					log("Received Msg:" + message.toString());
					Map<String, Object> o = message.ext();
					if (o != null) {
						try {
							if (o.containsKey("ReceiverType") && o.containsKey("Content")) {
								MessageModel messageModel = new MessageModel();

								// ReceiverType must arrive as a Long and Content as JSON object
								// text. A wrong type or bad JSON throws and is logged. Because the
								// try sits inside the loop, only that one message is skipped.
								Long rt = (Long) o.get("ReceiverType");
								String content = o.get("Content").toString();

								messageModel.setType(Define
										.getReceiveType(rt.intValue()));
								messageModel.setContent(new JSONObject(
										content));
								callMessgae(messageModel);

							}

						} catch (Exception e) {
							log("e=" + e.toString());
						}

					}

				}
			}
		};
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// Passes each callback on to the caller's callback, which may be null.
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}
	/*
	 * 帐号在其他设备登录时退出登录
	 */
	private void loginouts() {
		// Runs after the 206 state message. It passes true for the flag that the public logout
		// calls unbindDeviceToken, while loginOut passes false.
		EMClient.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.i("aasd", "成功");
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.i("aasd", "失败");
			}
		});
	}

	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}
		@Override
		public void onDisconnected(final int error) {
			
			// Every branch addresses ReceiveType.All. 206 and 207 report DISCONNECTED, and any
			// other code reports UNKNOW, worded by whether a network is available.
			MessageModel messageModel = new MessageModel();
			try {

				if (error == 207) {// 显示帐号已经被移除
					messageModel.setType(ReceiveType.All);
					com.teltalio.message.MessageModel msg = com.teltalio.message.MessageModel
							.create(MessageType.State,
									MessageState.DISCONNECTED);
					msg.msg = "帐号已经被移除";
					messageModel.setContent(new JSONObject().put("Msg",
							msg.getJSONObject()));
					callMessgae(messageModel);
				} else if (error == 206) {// 帐号在其他设备登录
					messageModel.setType(ReceiveType.All);
					com.teltalio.message.MessageModel msg = com.teltalio.message.MessageModel
							.create(MessageType.State,MessageState.DISCONNECTED);
					msg.msg = "帐号在其他设备登录";
					messageModel.setContent(new JSONObject().put("Msg",
							msg.getJSONObject()));
					callMessgae(messageModel);
					
					// The state message goes out first; the logout then starts without waiting for
					// anything.
					loginouts();
				} else {
					if (NetUtils.hasNetwork(mContext)) {
						messageModel.setType(ReceiveType.All);
						com.teltalio.message.MessageModel msg = com.teltalio.message.MessageModel
								.create(MessageType.State,
										MessageState.UNKNOW);
						msg.msg = "连接服务器异常";
						messageModel.setContent(new JSONObject().put("Msg",
								msg.getJSONObject()));
						callMessgae(messageModel);
					} else {
						messageModel.setType(ReceiveType.All);
						com.teltalio.message.MessageModel msg = com.teltalio.message.MessageModel
								.create(MessageType.State,
										MessageState.UNKNOW);
						msg.msg = "网络异常";
						messageModel.setContent(new JSONObject().put("Msg",
								msg.getJSONObject()));
						callMessgae(messageModel);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				log("e=" + e.toString());
			}

		}

	}
	/*
	 * 初始化
	 */

	private boolean Initialization(Context mcontext) {
		// Returns true unless building the options or initSDK throws. Debug mode is set only when
		// initSDK reports success, which includes a repeat call after this instance already set up
		// the SDK.
		boolean flag = false;
		try {
			EMOptions options = initChatOptions();

			boolean success = initSDK(mcontext, options);
			if (success) {

				EMClient.getInstance().setDebugMode(false);
			}
			flag = true;
		} catch (Exception e) {
		}

		return flag;

	}

	/**
	 * Kept per instance and read and written under initSDK's instance lock.
	 */
	private boolean sdkInited = false;
	private EMOptions initChatOptions() {
		EMOptions options = new EMOptions();


		// The options are the same on every call; initSDK falls back to them when given null.
		options.setAcceptInvitationAlways(false);
		// 需要收到推送消息的回执
		options.setRequireAck(true);
		// 需要消息送达的回执
		options.setRequireDeliveryAck(false);

		return options;
	}

	public synchronized boolean initSDK(Context context, EMOptions options) {
		boolean success = true;
		// sdk初始化
		if (!sdkInited) {
			// The SDK is set up only when the process name equals the package name, ignoring case.
			// A pid that getAppName cannot find yields null and also skips setup, returning false.
			// A repeat call after success returns true without setting up again.
			int pid = android.os.Process.myPid();
			String processAppName = getAppName(pid, context);
			// 只在以包名为进程名的主进程中初始化SDK
			if (processAppName != null && processAppName.equalsIgnoreCase(context.getPackageName())) {

				if (options == null) {
					// 如果options为null，使用默认配置初始化
					EMClient.getInstance().init(context, initChatOptions());
				} else {
					EMClient.getInstance().init(context, options);
				}
				sdkInited = true;
			} else {
				// 进程name不是app的process name，略过
				success = false;
			}
		}
		return success;
	}

	/**
	 * 根据进程id获取进程名
	 * 
	 * @param pID
	 *            -- 进程id
	 * @param mContext
	 * @return 进程名，未找到时返回null
	 */
	private String getAppName(int pID, Context mContext) {
		String processName = null;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Walks the running processes and returns the name of the first whose pid matches. Because
		// the list is raw, each element needs the cast below.
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {

			}
		}
		return processName;
	}

	private void callMessgae(MessageModel messageModel) {
		// A null model is ignored. With no listener set, the model is only logged and is not kept
		// for later.
		if (messageModel != null) {
			log(messageModel.toString());
			if (listener != null) {
				listener.notifyData(messageModel);
			}
		}
	}

	/**
	 * All log output goes through LogUtil under this class's TAG.
	 */
	private void log(String msg) {
		LogUtil.log(TAG, msg);
	}

}
