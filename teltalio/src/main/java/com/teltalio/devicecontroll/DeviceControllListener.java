/*
 * Same callback shape as DeviceListener: a device state plus its data.
 */
package com.teltalio.devicecontroll;

import com.teltalio.device.define.DeviceState;

public interface DeviceControllListener {
	void onResponse(DeviceState state, Object obj);
}
