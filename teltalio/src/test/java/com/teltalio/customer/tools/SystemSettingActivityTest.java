package com.teltalio.customer.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.model.ICAID;
import com.teltalio.model.ICCA;
import com.teltalio.plugin.PluginManager;
import com.teltalio.stub.PlatformServer;
import com.teltalio.util.FileServer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServer();
		FileServer.release();
		// where MainActivity points the plugins at start
		PluginManager.getInstance(RuntimeEnvironment.getApplication()).setUrl(BaseApplication.serverIP);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SystemSettingActivity start() {
		return Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
	}

	private static String text(SystemSettingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void confirm(SystemSettingActivity a, int hint) {
		assertEquals(a.getString(hint), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * A tap on the bind row searches, a reader found over Bluetooth (or bonded before, which the
	 * search does not report again) is listed and chosen.
	 */
	private static void bind(SystemSettingActivity a, boolean bonded) {
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(found).setName("A60BT-0001");
		shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
		if (bonded)
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(found));
		a.findViewById(R.id.bindEquipment).performClick();
		shadowOf(getMainLooper()).idle();
		if (!bonded)
			a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(getMainLooper()).idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * The A60BT merchant (its POS of type "4", the type whose reader is bound here): the reader
	 * whose serial is the user's SNID is bound, saved and shown again; with another SNID the
	 * reader, bonded before, is refused.
	 */
	@Test
	public void bindsOnlyTheReaderOfTheUsersSerial() throws Exception {
		JSONObject user = new JSONObject(TestEnv.login("13800000002", "223344").responseDate);
		SystemSettingActivity a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bindEquipment).getVisibility());
		bind(a, false);
		assertEquals("绑定成功", toast());
		assertEquals(":A60BT-0001", text(a, R.id.deviceName));
		assertEquals(":A60BT-0001", text(start(), R.id.deviceName));

		BaseApplication.saveLoginUser(user.put("CustomerID", "10003").put("SNID", "A60B99999").toString());
		a = start();
		assertEquals("", text(a, R.id.deviceName));
		bind(a, true);
		assertEquals("该设备与注册设备不一致", toast());
		assertEquals("", text(a, R.id.deviceName));
	}

	/**
	 * Push and voice start without their drivers: a tap on push loads the "MS" driver and
	 * connects the user; turning the voice on loads the "TTS" driver and then says so, and once
	 * ready each change goes to the engine, which refuses it without a licence.
	 */
	@Test
	public void pushAndVoiceLoadTheirDrivers() throws Exception {
		TestEnv.login();
		SystemSettingActivity a = start();
		assertEquals("未连接", text(a, R.id.setting_tuisong_status));
		assertEquals("未安装驱动", text(a, R.id.ms_progress));
		a.findViewById(R.id.item_setting_tuisong).performClick();
		TestEnv.waitFor(() -> "已连接".equals(text(a, R.id.setting_tuisong_status)));

		CheckBox voice = (CheckBox) a.findViewById(R.id.setting_text2speech);
		assertEquals("未安装驱动", text(a, R.id.progress));
		assertFalse(voice.isChecked());
		voice.performClick();
		TestEnv.waitFor(() -> "语音播报驱动更新完成".equals(toast()));
		voice.performClick();
		assertEquals("[spech 已开启语音播报,result:-3, spech 已关闭语音播报,result:-3]",
				ShadowLog.getLogsForTag("Speecher").stream().map(l -> l.msg)
						.filter(m -> m.startsWith("spech")).toList().toString());
	}

	/**
	 * The version, sign-in (storing the working key and the IC data) and IC update against the
	 * server, the call offer, and logout to the account tab.
	 */
	@Test
	public void versionSignInCallAndLogout() throws Exception {
		TestEnv.login();
		Robolectric.buildActivity(MainActivity.class).setup();
		SystemSettingActivity a = start();
		assertEquals(" 当前已是最新版本:1.0", text(a, R.id.setting_verson_update));
		a.findViewById(R.id.setting_sign).performClick();
		TestEnv.waitFor(() -> "签到成功".equals(toast()));
		// today's working key and, as no IC config was stored, the server's CA and AID entries
		FileServer fs = FileServer.getInstance(a);
		assertTrue(DateUtils.isToday(fs.getWorkingKeyModel(TestEnv.CUSTOMER_ID).getSignTime()));
		assertEquals(3, ICCA.ICCA(fs.getICCA()).size());
		assertEquals(3, ICAID.ICAID(fs.getICAID()).size());
		// the IC update downloads the IC data afresh
		fs.usedICPublicCertificates();
		a.findViewById(R.id.setting_icparam_update).performClick();
		TestEnv.waitFor(() -> "更新成功".equals(toast()));
		assertFalse(fs.ICConfigIsUsed());

		// the receipt setting is kept
		a.findViewById(R.id.print_charge).performClick();
		assertTrue(((CheckBox) start().findViewById(R.id.print_charge)).isChecked());

		a.findViewById(R.id.setting_kefu).performClick();
		confirm(a, R.string.call_customservice);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + a.getString(R.string.companyphone), dial.getDataString());

		a.findViewById(R.id.setting_logout).performClick();
		confirm(a, R.string.logout_hint);
		assertFalse(BaseApplication.isLogin());
		assertEquals(3, MainActivity.getmTabHost().getCurrentTab());
		assertTrue(a.isFinishing());
	}
}
