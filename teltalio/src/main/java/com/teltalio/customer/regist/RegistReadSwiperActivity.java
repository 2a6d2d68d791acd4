/*
 * Runs a card-reader initialisation for merchant registration and moves on to RegistActivity once
 * the reader matches the Pos passed in. onResume resets the counters and calls initDevice, which
 * shuts down any earlier controller session, registers this activity as the listener and starts
 * init with the Pos model. The controller reports back through onResponse. A device map opens a
 * picker dialog, and the user's choice goes back to the controller. A connect success is checked
 * against the Pos. Errors and timeouts go through connectOneError, which either retries or shows
 * the retry button. onPause and onDestroy release the controller.
 */
package com.teltalio.customer.regist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.device.Device;
import com.teltalio.device.define.DeviceState;
import com.teltalio.devicecontroll.DeviceControllListener;
import com.teltalio.devicecontroll.DeviceController;
import com.teltalio.model.Pos;
import com.teltalio.payplugin.view.DeviceListView;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RegistReadSwiperActivity extends ProcessBaseActivity implements
		View.OnClickListener, DeviceControllListener {
	private DeviceController mDeviceController;
	private int initIndex = 0;

	private TextView tvMessgae;
	private Button btnReTry;
	private String mobilePhone;
	private Pos mPos;
	/**
	 * Retry limit checked in connectOneError; with 0, the test reTryCount < 0 is false from the
	 * start, so the first error or timeout goes straight to connectError.
	 */
	private final int RETRYCOUNT = 0;
	private int reTryCount = 0;
	private List<Device> devices;
	/**
	 * Picker fragment kept across SELECT_DEVICE reports, so a dialog that is still attached is
	 * refreshed instead of shown a second time.
	 */
	private DeviceListView dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_readswiper);
		setCenter("商户注册");
		setLeft(R.drawable.icon_arrow_left);
		tvMessgae = (TextView) findViewById(R.id.tvMessage);
		btnReTry = (Button) findViewById(R.id.reTry);
		btnReTry.setOnClickListener(this);
		mDeviceController = new DeviceController(this);
		Intent it = getIntent();
		mobilePhone = it.getStringExtra("phoneNum");
		// mPos must be present in the intent, because initDevice and connectSuccess read it
		// without a null check.
		mPos = (Pos) it.getSerializableExtra("pos");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground starts a fresh attempt, matching onPause releasing the
		// controller.
		reTryCount = 0;
		initIndex = 0;
		initDevice();
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		ProcessController.exitProcess();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDeviceController.onDestory();
	}

	/**
	 * 初始化设备
	 */
	private void initDevice() {
		// Shuts down any session left by an earlier attempt before starting a new one, then
		// registers this activity as listener again.
		mDeviceController.onDestory();
		mDeviceController.setListener(this);
		// Hidden while an attempt runs; connectError is the only place that shows it again.
		btnReTry.setVisibility(View.GONE);

		String model = mPos.getModel();
		LogUtil.log("RegistReadSwiperActivity", "开始初始" + model + "设备,"
				+ reTryCount);
		try {
			// A failure thrown here goes straight to connectError and does not use the retry
			// counter; failures reported later arrive through onResponse.
			mDeviceController.init(model, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			connectError();
		}
	}

	/**
	 * Shared by CONNECT_ERROR and TIMEOUT: it starts initDevice again while reTryCount is below
	 * RETRYCOUNT and shows the failure message otherwise.
	 */
	private void connectOneError() {
		if (reTryCount < RETRYCOUNT) {
			reTryCount++;
			initDevice();
		} else {
			connectError();
		}
	}

	private void connectError() {
		putReceiveMessage("设备初始化失败，请重新初始设备");
		btnReTry.setVisibility(View.VISIBLE);
	}

	private void connectSuccess() {
		// A match releases the controller before RegistActivity starts, passing the Pos serial,
		// the phone number and dType "0". This activity then finishes, so back does not return
		// here.
		if (mDeviceController.DeviceIsOk(mPos)) {
			showMsg("设备初始成功");
			putReceiveMessage("设备初始成功");
			mDeviceController.onDestory();
			Intent intent = new Intent(this, RegistActivity.class);
			intent.putExtra("POSSerial", mPos.getPosSerial());
			intent.putExtra("phoneNum", mobilePhone);
			intent.putExtra("dType", "0");
			startActivity(intent);
			finish();
		} else {
			// getDeviceSN is preferred and getSN is the fallback. If both are empty the message
			// says the reader has no factory setup; otherwise it shows the serial that failed to
			// match.
			String sn;
			if (StringUtil.isEmpty(mDeviceController.getDeviceSN())) {
				sn = mDeviceController.getSN();
			} else {
				sn = mDeviceController.getDeviceSN();
			}
			String msg = "设备还未做出厂设置，请联系提供商确认";
			if(!StringUtil.isEmpty(sn)){
				msg = "设备号与设备标识【" + sn + "】不匹配,请确认设备号";	
			}

			putReceiveMessage(msg);
		}
	}

	private void putReceiveMessage(String msg) {
		tvMessgae.setText(msg);
	}

	/**
	 * Retry button: resets both counters so the retry budget starts over.
	 */
	@Override
	public void onClick(View v) {
		initIndex = 0;
		reTryCount = 0;
		initDevice();
	}

	/**
	 * A null or empty map is ignored. Names containing "-LE" are dropped, so "A-LE" is skipped and
	 * "A" is kept. The devices field is replaced on each call and is also what DETECTING_END
	 * checks.
	 */
	private void selectDevice(Map<String, Device> ds) {
		if (ds != null && ds.size() > 0) {
			devices = new ArrayList<Device>();
			Collection<Device> d = ds.values();
			for (Device device : d) {
				if (!device.name.contains("-LE")) {
					devices.add(device);
				}
			}
			showDeviceDialog();
		}
	}

	/**
	 * 蓝牙设备选择框
	 */
	private void showDeviceDialog() {
		// Three cases: no dialog yet, so create and show it; a dialog still attached, so only swap
		// its list; a dialog that was dismissed, so build and show a new one.
		cancelProgress();
		if (dialog == null) {
			dialog = new DeviceListView();
			dialog.setListener(mDeviceListViewListener);
			dialog.setDevices(devices);
			if (this instanceof FragmentActivity) {
				dialog.show(getSupportFragmentManager(), "DeviceList");
			}

		} else {
			if (dialog.isAdded()) {
				dialog.setDevices(devices);
				dialog.notifyDataSetChanged();
			} else {
				dialog = new DeviceListView();
				dialog.setListener(mDeviceListViewListener);
				dialog.setDevices(devices);

				if (this instanceof FragmentActivity) {
					dialog.show(getSupportFragmentManager(), "DeviceList");
				}
			}
		}
	}

	/**
	 * Both actions dismiss the dialog; select passes the chosen device back to the controller to
	 * continue the connection.
	 */
	private DeviceListView.DeviceListViewListener mDeviceListViewListener = new DeviceListView.DeviceListViewListener() {

		@Override
		public void select(Device d) {
			dialog.dismiss();
			mDeviceController.selectDevice(d);
		}

		@Override
		public void cancel() {
			dialog.dismiss();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDeviceController != null) {
			mDeviceController.onDestory();
		}
	}

	@Override
	public void onResponse(DeviceState state, Object obj) {
		LogUtil.log("SwipeBaseUI", state + " ---state--- " + obj);
		switch (state) {
		case SELECT_DEVICE:
			if (obj != null) {
				Map<String, Device> devices = (Map<String, Device>) obj;
				selectDevice(devices);
			}
			break;
		case CONNECTING:
			putReceiveMessage("正在初始设备");
			break;
		case CONNECT_ERROR:
			connectOneError();
			break;
		case CONNECT_SUCCESS:
			connectSuccess();
			break;
		case DETECTING_END:
			cancelProgress();
			// Reads the filtered field, not the raw map, so a search whose devices were all "-LE"
			// reports that no devices were found.
			if (devices != null && devices.size() > 0) {
				putReceiveMessage("设备已经搜索完毕");
			} else {
				putReceiveMessage("设备搜索完毕,当前没有设备");
			}
			break;
		case TIMEOUT:
			connectOneError();
			break;
		}
	}
}
