package com.teltalio.customer.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.teltalio.TestEnv;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.mall.MallNewRegistActivity;
import com.teltalio.message.MessageControll;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.stub.PlatformServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts MainActivity and answers its permission request as a user who allows them all. */
	static MainActivity start(Intent intent) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
		return a;
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static Dialog confirm(String text) throws InterruptedException {
		TestEnv.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView content = d == null ? null : (TextView) d.findViewById(R.id.dialog_message);
			return content != null && content.getText().toString().contains(text);
		});
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_ok).performClick();
		return d;
	}

	/**
	 * After the permissions: the notification opens the payment history; a config saved today is
	 * not fetched again; a newer version is downloaded and offered for install; the plugins end in
	 * the message login and the speech data; a DISCONNECTED state then asks to log in again.
	 */
	@Test
	public void afterPermissions() throws Exception {
		final ResponseLogin user = TestEnv.login();
		BaseApplication.onSaveSystemConfig(new JSONObject("{\"PromotionType\":\"1\",\"P2PConfiguration\":\"1\"}"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		final MainActivity main = start(new Intent().putExtra("Notifycation", "1"));
		assertEquals(PaymentHistoryActivityNEW.class.getName(), started(main));

		// not on wifi it asks first; once downloaded it offers the install
		confirm("当前网络环境是否下载新的版本");
		confirm("新版本1.0已下载完成");
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		final MessageControll mc = MessageControll.getInstance(main);
		TestEnv.waitFor(() -> mc.isConnected(user.getCustomerID()) && SpeechManager.getInstance(main).isReady());
		assertEquals("1", BaseApplication.P2PConfiguration);

		EMClient.getInstance().disconnect(206);
		TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(BaseApplication.isLogin());
		assertEquals(LoginActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
	}

	/** Builds the screen that main started, taps its button, hands main its answer; the intent. */
	private static Intent answer(MainActivity main, Class<? extends Activity> cls) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, started.intent).setup().get();
		a.findViewById(R.id.btnOpen).performClick();
		TestEnv.waitFor(a::isFinishing);
		shadowOf(main).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return started.intent;
	}

	/**
	 * The tab bar: a user without a mall opens one and lands on the mall tab, and the next tap goes
	 * there directly; a user without a P2P account opens one and keeps its ID, and a second opening
	 * is refused; back asks before quitting.
	 */
	@Test
	public void tabs() throws Exception {
		TestEnv.login("13800000002", "223344");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.main_mall).performClick();
		assertEquals(0, main.getTabHost().getCurrentTab());
		answer(main, MallNewRegistActivity.class);
		assertEquals(2, main.getTabHost().getCurrentTab());
		// the saved user has a mall now: from the account tab, 商城 opens the mall tab directly
		main.findViewById(R.id.main_customer_info).performClick();
		main.findViewById(R.id.main_mall).performClick();
		assertEquals(2, main.getTabHost().getCurrentTab());

		main.findViewById(R.id.main_p2p).performClick();
		Intent p2p = answer(main, ToP2PActivity.class);
		assertEquals("10002", p2p.getStringExtra("cid"));
		assertEquals("P10002", BaseApplication.getLoginUser().getP2PAccountID());
		Activity again = Robolectric.buildActivity(ToP2PActivity.class, p2p).setup().get();
		again.findViewById(R.id.btnOpen).performClick();
		TestEnv.waitFor(() -> "已开通理财账户".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(main.isFinishing());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
