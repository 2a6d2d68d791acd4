/*
 * Receives each state a DeviceBase reports through notifyResponse.
 */
package com.teltalio.device;

import com.teltalio.device.define.DeviceState;

public interface DeviceListener {
	void onResponse(DeviceState state, Object obj);
}
