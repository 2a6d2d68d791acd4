/*
 * Pairs Bluetooth devices by looking up BluetoothDevice methods by name on the given class and
 * invoking them on the device, returning each method's boolean result; a failed lookup or call
 * reaches the caller as an exception.
 */
package com.teltalio.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bluetooth pairing through BluetoothDevice's own methods, called by reflection.
 */
public class ClsUtils {

	public static boolean setPin(Class btClass, BluetoothDevice btDevice, String str)
			throws Exception {
		// The PIN goes to the device as the bytes of str in the platform's default charset.
		Method setPin = btClass.getMethod("setPin", byte[].class);
		return (Boolean) setPin.invoke(btDevice, new Object[] { str.getBytes() });
	}

	public static boolean createBond(Class btClass, BluetoothDevice btDevice) throws Exception {
		Method createBond = btClass.getMethod("createBond");
		return (Boolean) createBond.invoke(btDevice);
	}

	public static boolean cancelPairingUserInput(Class btClass, BluetoothDevice btDevice)
			throws Exception {
		Method cancel = btClass.getMethod("cancelPairingUserInput");
		return (Boolean) cancel.invoke(btDevice);
	}
}
