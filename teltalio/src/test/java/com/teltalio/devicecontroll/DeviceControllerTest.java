/*
 * Drives DeviceController under Robolectric through init by model name, the serial check against a
 * Pos, and how each kind of reader reports connection changes. Listener calls are posted to the
 * main looper, so each step idles that looper before reading states and objs, which keep every
 * (state, obj) pair in order of delivery. A Bluetooth reader reports detecting, then found devices
 * as a map keyed by address, and connects once a bonded device is selected. An audio reader
 * reports from headset-plug broadcasts alone.
 */
package com.teltalio.devicecontroll;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.teltalio.customer.R;
import com.teltalio.device.Device;
import com.teltalio.device.define.DeviceState;
import com.teltalio.model.Pos;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by every controller made through controller(); the latest pair is read at size() - 1.
	 */
	private final List<DeviceState> states = new ArrayList<>();
	private final List<Object> objs = new ArrayList<>();

	/**
	 * Builds a controller, registers the recording listener and runs queued main-looper messages,
	 * so that states posted during init are captured; init throws for a model with no driver.
	 */
	private DeviceController controller(String model) throws Exception {
		DeviceController dc = new DeviceController(app);
		dc.init(model, null, null);
		// set after init, as TodaySettlementActivity does: the handler delivers later
		dc.setListener((state, obj) -> {
			states.add(state);
			objs.add(obj);
		});
		shadowOf(Looper.getMainLooper()).idle();
		return dc;
	}

	/**
	 * DeviceIsOk matches either of these two values, PosSerial or Sn, against the device's own.
	 */
	private static Pos pos(String serial, String sn) throws Exception {
		return new Pos(new JSONObject().put("PosSerial", serial).put("Sn", sn));
	}

	@Test
	public void aModelWithoutDriverFails() {
		// not in the table, and in the table with no driver class: both end in the plugin lookup
		for (String model : new String[] { "NOSUCH", "X300" }) {
			try {
				new DeviceController(app).init(model, null, null);
				fail(model);
			} catch (Exception e) {
				// Either cause gives this one message.
				assertEquals("初始化指定的设备失败", e.getMessage());
			}
		}
		// A controller with no successful init reports no print support.
		assertFalse(new DeviceController(app).supportPrint());
	}

	@Test
	public void deviceIsOkRules() throws Exception {
		Pos other = pos("P-OTHER", "S-OTHER");
		// Without init there is no device, so no Pos matches.
		assertFalse(new DeviceController(app).DeviceIsOk(other));
		// a device that knows no serial matches any Pos
		assertTrue(controller("M168A").DeviceIsOk(other));

		// M20 takes its serial and sn from resources: a match on either one is enough, while null
		// and a Pos with neither value fail.
		DeviceController m20 = controller("M20");
		assertFalse(m20.DeviceIsOk(null));
		assertTrue(m20.DeviceIsOk(pos(app.getString(R.string.m20_serial), "S-OTHER")));
		assertTrue(m20.DeviceIsOk(pos("P-OTHER", app.getString(R.string.m20_sn))));
		assertFalse(m20.DeviceIsOk(other));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bluetoothReaderFoundThenSelected() throws Exception {
		DeviceController dc = controller("A60BT");
		assertEquals(DeviceState.DETECTING_DEVICE, states.get(states.size() - 1));

		// The name is set so that the found broadcast carries one, which then shows up in the
		// Device delivered to the listener.
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(found).setName("A60BT-0001");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DeviceState.SELECT_DEVICE, states.get(states.size() - 1));
		// The found device arrives as a map from address to Device.
		Device d = ((Map<String, Device>) objs.get(objs.size() - 1)).get("00:11:22:33:44:55");
		assertEquals("A60BT-0001", d.name);
		// the adapter turned off while detecting is reported
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DeviceState.ERROR, states.get(states.size() - 1));

		// The device is marked bonded before selection, and after a successful connect the serial
		// is the one held in the a60bt_serial resource.
		shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
		assertTrue(dc.selectDevice(d));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DeviceState.CONNECT_SUCCESS, states.get(states.size() - 1));
		assertEquals(app.getString(R.string.a60bt_serial), dc.getDeviceSN());
	}

	@Test
	public void audioReaderFollowsTheHeadsetPlug() throws Exception {
		controller("M168A");
		// Both broadcasts share state 1, plugged, and differ only in the microphone extra; copying
		// plug keeps each Intent separate.
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
		app.sendBroadcast(new Intent(plug).putExtra("microphone", 1));
		shadowOf(Looper.getMainLooper()).idle();
		// headphones without a microphone are not the reader
		app.sendBroadcast(new Intent(plug).putExtra("microphone", 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly these two states, with nothing before them: a plug with a microphone connects,
		// and one without is reported as a connect error.
		assertEquals(Arrays.asList(DeviceState.CONNECT_SUCCESS, DeviceState.CONNECT_ERROR), states);
	}
}
