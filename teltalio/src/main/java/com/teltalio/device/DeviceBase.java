package com.teltalio.device;

import android.content.Context;

import com.teltalio.device.define.DeviceState;

/**
 * Base of every device driver; states go to the listener through notifyResponse.
 */
public abstract class DeviceBase {
	private DeviceListener mListener;

	public void setListener(DeviceListener listener) {
		mListener = listener;
	}

	public void setDealName(String dealName) {
	}

	public abstract void connect(Context context);

	public abstract void disconnect(Context context);

	/**
	 * 设备序列号, "" unless the driver knows it
	 */
	public String getDeviceSN() {
		return "";
	}

	/**
	 * 设备SN号, "" unless the driver knows it
	 */
	public String getSN() {
		return "";
	}

	/**
	 * 选择设备(蓝牙或串口); a driver that has nothing to choose accepts nothing
	 */
	public boolean select(Device d) {
		return false;
	}

	protected void notifyResponse(DeviceState state, Object obj) {
		if (mListener != null)
			mListener.onResponse(state, obj);
	}
}
