/*
 * Runs registration from the login screen's register entry into the card-reader screen, given a
 * phone number, a POS model picked from DeviceConfig's supported list and a serial. A matching
 * serial leads on to RegistActivity with the serial and the phone number. A different serial, a
 * model whose initialisation fails, and a reader that reports a failed connection each keep the
 * reader screen open with their own message or retry button.
 */
package com.teltalio.customer.regist;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.devicecontroll.DeviceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistReadSwiperActivityTest {
	private static final String PHONE = "13900000009";
	/**
	 * The expected serial comes from the app's string resources, so the tests pass it for a match
	 * and any other text for a mismatch.
	 */
	private final String serial = RuntimeEnvironment.getApplication().getString(R.string.m20_serial);

	/**
	 * The login screen's register entry: phone number, POS model and serial open the reader
	 * screen, which initialises the reader.
	 */
	private static RegistReadSwiperActivity open(String model, String serial) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(PHONE);
		((Spinner) login.findViewById(R.id.regist_model)).setSelection(DeviceConfig.getSupportDeviceModels().indexOf(model));
		((EditText) login.findViewById(R.id.regist_serial)).setText(serial);
		login.findViewById(R.id.regist_btn).performClick();
		RegistReadSwiperActivity a = Robolectric.buildActivity(RegistReadSwiperActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// Runs the work queued on the main looper during the reader's initialisation, so the
		// toast, the message and the started intent exist when the tests look.
		shadowOf(getMainLooper()).idle();
		return a;
	}

	private static String message(RegistReadSwiperActivity a) {
		return ((TextView) a.findViewById(R.id.tvMessage)).getText().toString();
	}

	@Test
	public void matchingReaderOpensRegistration() {
		RegistReadSwiperActivity a = open("M20", serial);
		assertEquals("设备初始成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(serial, next.getStringExtra("POSSerial"));
		assertEquals(PHONE, next.getStringExtra("phoneNum"));
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
		assertTrue(((TextView) regist.findViewById(R.id.tvMessage)).getText().toString().contains(serial));
	}

	/**
	 * Another serial is named in the message and registration does not open; a model without a
	 * driver fails and offers a retry.
	 */
	@Test
	public void mismatchAndFailedInit() {
		RegistReadSwiperActivity a = open("M20", "M20X");
		assertEquals("设备号与设备标识【" + serial + "】不匹配,请确认设备号", message(a));
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, a.findViewById(R.id.reTry).getVisibility());

		a = open("X300", "X1");
		assertEquals("设备初始化失败，请重新初始设备", message(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.reTry).getVisibility());

		// a reader that reports a failed connection offers the retry too
		a = open("M168A", "X2");
		// In Android's headset-plug broadcast, state 1 means plugged in and microphone 0 means no
		// microphone; the idle below delivers it.
		a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.reTry).getVisibility());
	}
}
