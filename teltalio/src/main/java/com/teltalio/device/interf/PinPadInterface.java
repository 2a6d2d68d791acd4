package com.teltalio.device.interf;

import com.teltalio.device.define.PinPad;

/**
 * A device with a pin pad.
 */
public interface PinPadInterface {
	PinPad showPinPad();

	void setPinPad(PinPad param);
}
