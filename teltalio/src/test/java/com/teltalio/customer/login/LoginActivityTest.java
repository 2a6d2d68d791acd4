/*
 * Exercises the login screen opened on behalf of another screen. The caller's Bundle is carried
 * through LoginActivity.lanuch, and three password attempts run against the local platform server.
 * The test then checks the login state, the saved customer ID, the getCanBindWX value and the
 * extras handed to the target screen.
 */
package com.teltalio.customer.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teltalio.TestEnv;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.stub.PlatformServer;
import com.teltalio.util.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Login opened for a target with params: an empty field is refused with a message and sends
	 * nothing; a wrong password shows the server's message; the right one saves the user and opens
	 * the target with the params.
	 */
	@Test
	public void login() throws Exception {
		PlatformServer server = TestEnv.startServer();
		try {
			Activity from = Robolectric.buildActivity(Activity.class).setup().get();
			Bundle params = new Bundle();
			params.putString("code", "2,72");
			params.putString("content", "提现");
			// Launching from a plain Activity lets the test pick up LoginActivity's start intent
			// from that activity's shadow.
			LoginActivity.lanuch(from, ProductsActivity.class, params);
			final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
					shadowOf(from).getNextStartedActivity()).setup().get();
			EditText pwd = (EditText) login.findViewById(R.id.login_pwd);
			View ok = login.findViewById(R.id.login_btn);

			((EditText) login.findViewById(R.id.login_account)).setText(TestEnv.ACCOUNT);
			ok.performClick();
			assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());

			pwd.setText("000000");
			ok.performClick();
			// The empty-password toast was the first, so a count of two means the server's reply
			// to the wrong password has been shown.
			TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 2);
			assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
			assertFalse(BaseApplication.isLogin());
			assertFalse(login.isFinishing());

			pwd.setText(TestEnv.PASSWORD);
			ok.performClick();
			// Finishing is the signal that the successful login has completed, so everything after
			// it reads stored state.
			TestEnv.waitFor(login::isFinishing);
			assertEquals(TestEnv.CUSTOMER_ID, BaseApplication.getLoginUserCustromID());
			assertEquals("1", FileServer.getInstance(login).getCanBindWX(TestEnv.ACCOUNT));
			Intent next = shadowOf(login).getNextStartedActivity();
			assertEquals(ProductsActivity.class.getName(), next.getComponent().getClassName());
			// Both extras came from the Bundle given to lanuch, which shows the params pass
			// through login unchanged.
			assertEquals("2,72", next.getStringExtra("code"));
			assertEquals("提现", next.getStringExtra("content"));
		} finally {
			server.stop();
		}
	}
}
