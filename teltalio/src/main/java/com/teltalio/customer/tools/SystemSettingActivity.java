/*
 * An Android settings screen that shows the status of the message-push and speech plugins, keeps
 * the speech and print toggles in PreferencesUtil, and shows version info and sign-in,
 * IC-parameter update, support-call and logout actions. For POS type "4" it also binds an external
 * device. A click on the bind row creates a DeviceController. Its listener turns SELECT_DEVICE
 * into a DeviceListView pick and CONNECT_SUCCESS into an SN check that stores the device as JSON.
 * Plugin downloads for both plugins report through one shared UpdateListener, whose key picks the
 * progress label to update. The message callback is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.teltalio.customer.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.PreferencesUtil;
import com.teltalio.customer.utils.Update;
import com.teltalio.device.Device;
import com.teltalio.device.define.DeviceState;
import com.teltalio.devicecontroll.DeviceControllListener;
import com.teltalio.devicecontroll.DeviceController;
import com.teltalio.message.MessageControll;
import com.teltalio.message.MessageNotifyCallBack;
import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.view.DeviceListView;
import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemSettingActivity extends WeijinBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * These two keys are returned by getKeys and compared in setShowText and
	 * onAllDownloadCompelete, so each plugin's events reach its own label: MS goes to ms_progress
	 * and TTS goes to progress.
	 */
	private final static String UPDATE_MS = "MS";// 消息接口
	private final static String UPDATE_TTS = "TTS";// 语音播报
	private TextView messageStatus;
	private TextView progress;
	private TextView ms_progress;
	private TextView bindEquipment;
	private Context mContext;
	private Update mUpdate;
	private CheckBox setting_text2speech;
	private CheckBox print_charge;
	private TextView deviceName;
	private SpeechManager speechManager;
	private RelativeLayout rlBind;
	private Update.UpdateVerion updateVerion;

	private MessageControll messageControll;
	private UpdateListener mUpdateListener;

	private SharedPreferences sp;
	/**
	 * JSON of the bound device, read once in onCreate; an empty string means nothing is bound, and
	 * then initView leaves deviceName unset.
	 */
	private String strBingEquipment;

	private DeviceController mDeviceController;
	/**
	 * Device chooser, kept between SELECT_DEVICE events so a still-visible list can be refreshed
	 * rather than stacked; set to null in onDestroy.
	 */
	private DeviceListView dialog = null;
	/**
	 * Filled by selectDevice from the controller's map; DETECTING_END reads it to choose its
	 * message, so it stays null if no SELECT_DEVICE ever arrived.
	 */
	private List<Device> devices;
	/**
	 * The device the user picked; it must be set by the list's select before CONNECT_SUCCESS,
	 * because saveBindDevice serializes and names it.
	 */
	private Device mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		speechManager = SpeechManager.getInstance(this);
		messageControll = MessageControll.getInstance(this);
		messageControll.registMessageCallBack(callBack);
		sp = getSharedPreferences("BINDEQUIPMENT", Context.MODE_PRIVATE);
		// The key is the customer ID plus "_Device", the same key saveBindDevice writes, so each
		// customer keeps a separate bound device in the same preferences file.
		strBingEquipment = sp.getString(
				BaseApplication.getLoginUser().getCustomerID() + "_Device", "");
		initView();
	}

	/**
	 * Drives the bind flow. Every state first clears the progress view. CONNECT_ERROR and ERROR
	 * also dismiss the list and release the controller, so the next bind click starts from a fresh
	 * controller.
	 */
	private DeviceControllListener mDeviceControllListener = new DeviceControllListener() {

		@Override
		public void onResponse(DeviceState state, Object result) {
			LogUtil.log("SwipeBaseUI", state + " ---state--- " + result);
			switch (state) {
			case DETECTING_DEVICE:
				cancelProgress();
				showProgress("正在搜索设备...");
				break;
			case DETECTING_END:
				cancelProgress();
				if (devices != null && devices.size() > 0) {
					showMsg("设备已经搜索完毕");
				} else {
					showMsg("设备搜索完毕,当前没有设备");
				}
				break;
			case CONNECTING:
				cancelProgress();
				if (dialog != null) {
					dialog.dismiss();
				}
				showProgress("正在连接 ...");
				break;
			case CONNECT_SUCCESS:
				cancelProgress();
				if (dialog != null) {
					dialog.dismiss();
				}
				connectSuccess();
				break;
			case CONNECT_ERROR:
				cancelProgress();
				if (dialog != null) {
					dialog.dismiss();
				}
				mDeviceController.onDestory();
				showMsg("连接失败");
				break;
			case ERROR:
				cancelProgress();
				if (dialog != null) {
					dialog.dismiss();
				}
				mDeviceController.onDestory();
				showMsg("连接失败");
				break;
			case SELECT_DEVICE:
				if (result != null) {
					// This local map shadows the devices field; selectDevice copies its values
					// into the field as a list.
					Map<String, Device> devices = (Map<String, Device>) result;
					selectDevice(devices);
				}
				break;
			default:
				break;
			}
		}

	};

	private DeviceListView.DeviceListViewListener mDeviceListViewListener = new DeviceListView.DeviceListViewListener() {

		@Override
		public void select(Device d) {
			// mDevice is recorded before the controller connects, so the later CONNECT_SUCCESS
			// path has the device to save.
			dialog.dismiss();
			mDevice = d;
			mDeviceController.selectDevice(d);
		}

		@Override
		public void cancel() {
			cancelProgress();
			dialog.dismiss();
			// Cancelling releases the controller as well as the dialog, ending the search.
			mDeviceController.onDestory();
		}
	};

	/**
	 * Three cases. On the first call it creates and shows the list. If the list is still added, it
	 * only swaps in the new devices, so repeated SELECT_DEVICE events during a search update one
	 * dialog. If it was dismissed, a new instance is built. Showing goes through the support
	 * fragment manager, so it happens only when mContext is a FragmentActivity.
	 */
	private void showSelectDialog() {
		if (dialog == null) {
			dialog = new DeviceListView();
			dialog.setListener(mDeviceListViewListener);
			dialog.setDevices(devices);
			if (mContext instanceof FragmentActivity) {
				dialog.show(((FragmentActivity) mContext)
						.getSupportFragmentManager(), "DeviceList");
			}
		} else {
			if (dialog.isAdded()) {
				dialog.setDevices(devices);
				dialog.notifyDataSetChanged();
			} else {
				dialog = new DeviceListView();
				dialog.setListener(mDeviceListViewListener);
				dialog.setDevices(devices);
				if (mContext instanceof FragmentActivity && mContext != null) {
					dialog.show(((FragmentActivity) mContext)
							.getSupportFragmentManager(), "DeviceList");
				}
			}
		}
	}

	private void initView() {
		setCenter(getString(R.string.setting));
		setLeft(R.drawable.icon_arrow_left);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.item_setting_tuisong).setOnClickListener(this);
		findViewById(R.id.setting_icparam_update).setOnClickListener(this);
		findViewById(R.id.setting_kefu).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
		findViewById(R.id.setting_sign).setOnClickListener(this);
		messageStatus = (TextView) findViewById(R.id.setting_tuisong_status);
		progress = (TextView) findViewById(R.id.progress);
		ms_progress = (TextView) findViewById(R.id.ms_progress);
		// Each plugin label starts with a not-installed hint until that plugin reports ready;
		// download events later overwrite it.
		if (!speechManager.isReady()) {
			progress.setText("未安装驱动");
		}
		if (!messageControll.isReady()) {
			ms_progress.setText("未安装驱动");
		}
		setMessageStatusText();

		// The bind row and its views are looked up only for POS type "4". For other types rlBind
		// and deviceName stay null, and the bind click, which leads to deviceName, cannot occur.
		if (BaseApplication.getLoginUser().getmPos().getPosType()
				.equals("4")) {
			rlBind = (RelativeLayout) findViewById(R.id.bindEquipment);
			bindEquipment = (TextView) findViewById(R.id.setting_bindEquipment);
			deviceName = (TextView) findViewById(R.id.deviceName);
			rlBind.setVisibility(View.VISIBLE);
			if (strBingEquipment.length() > 0) {
				Gson gson = new Gson();
				// Gson restores the stored device only to show its name, prefixed with a colon,
				// the same format saveBindDevice writes.
				Device device = gson.fromJson(strBingEquipment, Device.class);
				if (device != null) {
					deviceName.setText(":" + device.name);
				}
			}
			rlBind.setOnClickListener(this);
		}
		mUpdate = new Update(this);

		putVeresionInfo();
		setting_text2speech = (CheckBox) findViewById(R.id.setting_text2speech);
		print_charge = (CheckBox) findViewById(R.id.print_charge);

		LogUtil.log("SYSTTS", "speechManager.isReady------------"
				+ speechManager.isReady());

		// Print defaults to off. The speech toggle defaults to on, but it is forced off while the
		// speech plugin is not ready.
		boolean print = (Boolean) PreferencesUtil.getInstance(
				SystemSettingActivity.this).getData(
				"print_charge", false);
		LogUtil.log("SYSTTS", "PreferencesUtil.getInstance------" + print);

		if (speechManager.isReady()) {
			setting_text2speech.setChecked((Boolean) PreferencesUtil
					.getInstance(SystemSettingActivity.this).getData(
							"tts_charge", true));
		} else {
			setting_text2speech.setChecked(false);
		}

		print_charge.setChecked(print);
		// Listeners are attached after the saved states are applied, so restoring them does not
		// fire onCheckedChanged, re-save or speak.
		setting_text2speech.setOnCheckedChangeListener(this);
		print_charge.setOnCheckedChangeListener(this);

	}

	/**
	 * Binding is accepted only when the connected device's SN equals the login user's SNID. For
	 * example, "A1" against "A1" saves the device, while an empty SN or "B2" shows a mismatch
	 * message and releases the controller.
	 */
	protected void connectSuccess() {
		String DeviceSN = mDeviceController.getDeviceSN();
		String sn = BaseApplication.getLoginUser().getSNID();
		if (StringUtil.isEmpty(DeviceSN) || !(DeviceSN.equals(sn))) {
			showMsg("该设备与注册设备不一致");
			mDeviceController.onDestory();
		} else {
			showMsg("绑定成功");
			saveBindDevice();
		}
	}

	private void saveBindDevice() {
		// commit writes synchronously, so the binding is on disk before the name label changes.
		SharedPreferences.Editor editor = sp.edit();
		Gson gson = new Gson();
		String jsonData = gson.toJson(mDevice);
		editor.putString(BaseApplication.getLoginUser().getCustomerID()
				+ "_Device", jsonData);
		editor.commit();
		deviceName.setText(":" + mDevice.name);
		// The controller is released after saving too: the connection only verifies the SN and is
		// not kept open.
		mDeviceController.onDestory();
	}

	/**
	 * Flattens the map's values into a new list. A null or empty map is ignored, which leaves the
	 * previous list and dialog as they were.
	 */
	protected void selectDevice(Map<String, Device> ds) {
		if (ds != null && ds.size() > 0) {
			devices = new ArrayList<Device>();
			Collection<Device> d = ds.values();
			Iterator<Device> iter = d.iterator();
			while (iter.hasNext()) {
				Device element = iter.next();
				devices.add(element);
			}
			showSelectDialog();
		}
	}

	@Override
	protected void onDestroy() {
		if (mDeviceController != null) {
			mDeviceController.onDestory();
		}
		if (messageControll != null) {
			messageControll.unRegistMessageCallBack(callBack);
		}
		// Drops the dialog reference; the controller and message callback are released just above.
		dialog = null;
		super.onDestroy();
	}

	/**
	 * The label becomes clickable only when UpdateVerion.get() returns a version with isOk().
	 * Otherwise it shows the current version with no listener, so the setting_verson_update case
	 * in onClick is reachable only when an update is pending.
	 */
	private void putVeresionInfo() {
		TextView tv = (TextView) findViewById(R.id.setting_verson_update);
		updateVerion = Update.UpdateVerion.get();
		if (updateVerion != null && updateVerion.isOk()) {
			tv.setOnClickListener(this);
			tv.setText(" 新版本:" + updateVerion.ver.getVersion() + " 点击安装");
		} else {
			tv.setText(" 当前已是最新版本:" + mUpdate.getOldVersion().getVersion());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindEquipment:
			// Each click builds a new controller and starts detection for the POS model, after
			// releasing the one of an earlier click. Init failures are shown as a message.
			if (mDeviceController != null) {
				mDeviceController.onDestory();
			}
			mDeviceController = new DeviceController(this);
			mDeviceController.setListener(mDeviceControllListener);
			String model = BaseApplication.getLoginUser().getmPos().getModel();
			try {
				mDeviceController.init(model, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				showMsg(e.toString());
			}
			break;
		case R.id.setting_sign:
			sysInit();
			break;
		case R.id.setting_icparam_update:
			sysICInit();
			break;
		case R.id.item_setting_tuisong:
			LogUtil.log("TTS", "(messageControll.isReady()------------"
					+ messageControll.isReady());
			// If the message plugin is ready and the user is logged in, this refreshes the status
			// label and logs in when it is not connected. Otherwise it starts plugin init with the
			// shared listener, whose MS completion handler then logs in.
			if (messageControll.isReady() && BaseApplication.isLogin()) {
				if (!setMessageStatusText()) {
					messageIsLogin();
				}
			} else {
				messageControll.init(setListenerTAG());
			}
			break;
		case R.id.setting_verson_update:
			mUpdate.LocalUpdate();
			break;
		case R.id.setting_kefu:
			showCallDialog();
			break;
		case R.id.setting_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.setting_logout:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The customer ID is passed as both arguments of login.
	 */
	private boolean messageIsLogin() {
		return messageControll.login(BaseApplication.getLoginUserCustromID(),
				BaseApplication.getLoginUserCustromID());
	}

	/**
	 * Counts as connected only when a user is logged in and the message controller reports that
	 * customer connected; it updates the label and returns the same value.
	 */
	private boolean setMessageStatusText() {
		boolean flag = BaseApplication.isLogin();
		if (flag) {
			flag = messageControll.isConnected(BaseApplication
					.getLoginUserCustromID());
		}
		String str = flag ? "已连接" : "未连接";
		messageStatus.setText(str);
		return flag;
	}

	// 商户签到
	CustomerAsyncTask mTask = null;

	private void sysInit() {
		if (mTask == null) {
			mTask = new CustomerAsyncTask(this) {
				boolean flag = false;
				Response res;

				@Override
				public void onPrepare() {
					setMessage("正在签到...");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					// Success means signIn returned without throwing; any exception counts as
					// failure.
					try {
						SystemSettingActivity.this.getApi().signIn(SystemSettingActivity.this,
								BaseApplication.getLoginUser().getCustomerID());
						flag = true;
					} catch (Exception e) {
						flag = false;
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (flag) {
						SystemSettingActivity.this.showToast("签到成功");
					} else {
						SystemSettingActivity.this.showToast("签到失败");
					}
				};
			};
		}
		mTask.excute();

	}

	@Override
	protected void doLeft() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	// 商户IC参数更新
	CustomerAsyncTask mICTask = null;

	private void sysICInit() {
		if (mICTask == null) {
			mICTask = new CustomerAsyncTask(this) {
				boolean flag = false;

				@Override
				public void onPrepare() {
					setMessage("正在更新...");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						// Unlike sign-in, success here is the boolean updateICParams returns, and
						// an exception counts as false.
						flag = SystemSettingActivity.this.getApi().updateICParams(SystemSettingActivity.this);
					} catch (Exception e) {
						flag = false;
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (flag) {
						SystemSettingActivity.this.showToast("更新成功");
					} else {
						SystemSettingActivity.this.showToast("更新失败");
					}
				};
			};
		}
		mICTask.excute();

	}

	// 呼叫客服弹框
	private void showCallDialog() {
		// setContentView is called on the window after show, so the custom layout replaces the
		// default alert content; the logout dialog uses the same pattern.
		final AlertDialog dlg = new AlertDialog.Builder(SystemSettingActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_1);
		TextView message = (TextView) window.findViewById(R.id.dialog_message);
		message.setText(getString(R.string.call_customservice));
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = getResources()
						.getString(R.string.companyphone);
				try {
					// ACTION_DIAL only opens the dialer with the support number filled in. If no
					// app can handle it, the exception shows a not-supported message.
					Uri telUri = Uri.parse("tel:" + tel);
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
				} catch (Exception e) {
					showMsg("该设备不支持拨号");
				}
				dlg.cancel();
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	private void showLogoutDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(SystemSettingActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_1);
		TextView message = (TextView) window.findViewById(R.id.dialog_message);
		message.setText(getString(R.string.logout_hint));
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout clears the login user, switches MainActivity to tab 3 and finishes, then
				// logs out of the message service and closes the dialog.
				logOut();
				MessageControll.getInstance(SystemSettingActivity.this).loginOut();
				dlg.cancel();
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	private void logOut() {
		BaseApplication.delLoginUser();
		MainActivity.getmTabHost().setCurrentTab(3);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle is saved immediately. For speech, a ready plugin speaks a confirmation. An
		// unready plugin that is switched on starts plugin init instead, and the confirmation is
		// spoken when the TTS download completes.
		switch (buttonView.getId()) {
		case R.id.setting_text2speech:
			PreferencesUtil.getInstance(SystemSettingActivity.this).saveData(
					"tts_charge", isChecked);
			if (speechManager.isReady()) {
				LogUtil.log("TTS", "speechManager.isReady()==========");
				if (isChecked) {
					speechManager.speech("已开启语音播报");
				} else {
					speechManager.speech("已关闭语音播报");
				}
			} else {
				if (isChecked) {
					speechManager.init(setListenerTAG());
				}
			}
			break;
		case R.id.print_charge:
			PreferencesUtil.getInstance(SystemSettingActivity.this).saveData(
					"print_charge", isChecked);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one listener lazily and hands the same instance to both messageControll.init and
	 * speechManager.init; the key argument of each event tells the two plugins apart.
	 */
	private UpdateListener setListenerTAG() {
		if (mUpdateListener == null) {
			mUpdateListener = new UpdateListener() {

				@Override
				public void onStartDownloadPlugin(String key, Plugin plugin,
						long currentId) {
				}

				@Override
				public void onError(String key, String message) {
					setShowText(key, "");
					showMsg(message);
				}

				@Override
				public String[] getKeys() {
					return new String[] { UPDATE_MS, UPDATE_TTS };
				}

				@Override
				public void onDownloading(String key, Plugin plugin,
						long downloaded) {
					setShowText(key, "正在加载驱动...");
				}

				@Override
				public void onAllDownloadCompelete(String key) {
					setShowText(key, "");
					// After the MS plugin completes, it connects only if the plugin is ready and a
					// user is logged in, showing a connecting hint, refreshing status and logging
					// in.
					if (key.equals(UPDATE_MS)) {
						if (messageControll.isReady()
								&& BaseApplication.isLogin()) {
							setShowText(UPDATE_MS, "正在连接...");
							setMessageStatusText();
							messageIsLogin();
						}
						showMsg("消息通知驱动更新完成");

					} else if (key.equals(UPDATE_TTS)) {
						// index_TTS starts at 1, so only the first TTS completion speaks (1 <= 1).
						// It then becomes 2, and later completions only show the message.
						if (index_TTS <= 1) {
							speechManager.speech("已开启语音播报");
						}
						showMsg("语音播报驱动更新完成");
						index_TTS++;
					}
				}

				@Override
				public void onDownloadError(String key, Plugin plugin,
						String message) {
					setShowText(key, "加载驱动失败");
				}

				@Override
				public void onDownloadCompelete(String key, Plugin plugin) {
				}

				@Override
				public void onStartUpdatInfo(String key) {
					setShowText(key, "正在同步驱动信息");
				}

				@Override
				public void onStartDownload(String key, int len) {
					// A download length of zero or less is reported through onError, which clears
					// the label and shows the message.
					if (len <= 0) {
						onError(key, "没有需要下载的插件");
					}
				}
			};
		}
		return mUpdateListener;
	}

	/**
	 * Any key other than MS or TTS is ignored.
	 */
	private void setShowText(String TAG, String str) {
		if (TAG.equals(UPDATE_MS)) {
			ms_progress.setText(str);
		} else if (TAG.equals(UPDATE_TTS)) {
			progress.setText(str);
		}

	}

	/**
	 * Only State messages are requested, so data is cast to MessageState. CONNECTED also clears
	 * the MS progress hint; any other state shows not connected.
	 */
	private MessageNotifyCallBack callBack = new MessageNotifyCallBack() {
		@Override
		public void onReceive(MessageType type, Object data) {
			MessageState state = (MessageState) data;
			LogUtil.log("TTS", "onReceive==========" + state);
			if (state.equals(MessageState.CONNECTED)) {
				setShowText(UPDATE_MS, "");
				messageStatus.setText("已连接");
			} else {
				messageStatus.setText("未连接");
			}
		}

		@Override
		public MessageType[] getMessageTypes() {
			return new MessageType[] { MessageType.State };
		}
	};
	/**
	 * Counts TTS completions for the listener above; it starts at 1 so the first completion
	 * speaks.
	 */
	private int index_TTS = 1;

}
