/*
 * Stand-in for the BBPOS M168A audio-jack card reader driver (a hardware device driver, which is
 * not rebuilt here). A plug with a microphone connects it, anything else disconnects it; it knows
 * no serial.
 */
package com.teltalio.device.bbpos;

import com.teltalio.device.AudioDeviceBase;
import com.teltalio.device.define.DeviceState;

public class M168A extends AudioDeviceBase {

	@Override
	protected void connected() {
		notifyResponse(DeviceState.CONNECT_SUCCESS, "读卡器已连接");
	}

	@Override
	protected void disconnected() {
		notifyResponse(DeviceState.CONNECT_ERROR, "请插入读卡器");
	}
}
