/*
 * Stand-in for the Jinghonglin A60 Bluetooth card reader driver (a hardware device driver, which
 * is not rebuilt here). Once the chosen device is bonded it connects and reports the serial of its
 * setting (R.string.a60bt_serial).
 */
package com.teltalio.device.jinghonglin;

import android.bluetooth.BluetoothDevice;

import com.teltalio.customer.R;
import com.teltalio.device.BlueToothDeviceBase;
import com.teltalio.device.define.DeviceState;

public class A60BT extends BlueToothDeviceBase {
	private String serial = "";

	@Override
	protected void connectDevice(BluetoothDevice device) {
		serial = mContext.getString(R.string.a60bt_serial);
		notifyResponse(DeviceState.CONNECT_SUCCESS, serial);
	}

	@Override
	public String getDeviceSN() {
		return serial;
	}
}
