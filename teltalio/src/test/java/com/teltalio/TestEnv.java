package com.teltalio;

import android.os.SystemClock;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.stub.PlatformServer;

import java.util.Date;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test setup: a fresh stand-in platform server on a free loopback port, and the test
 * merchant of its data (stubs/data/customers.json).
 */
public class TestEnv {

	public static final String ACCOUNT = "13800000001";
	public static final String PASSWORD = "123456";
	public static final String PAY_PASSWORD = "666666";
	public static final String CUSTOMER_ID = "10001";
	/** the test merchant's POS (device.ashx's did) */
	public static final String POS_SERIAL = "M20A00001";

	/**
	 * Starts a server with fresh data and points the app at it; the caller stops it. Also moves
	 * Robolectric's clock (which starts in 1970) to the real time, so the framework's "today"
	 * (DateUtils.isToday) is the server's and the app's day.
	 */
	public static PlatformServer startServer() throws Exception {
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		PlatformServer server = PlatformServer.start(0);
		BaseApplication.serverIP = server.root();
		BaseApplication.baseUrl = server.root() + "customer.ashx";
		return server;
	}

	/**
	 * Runs the main looper until the condition holds (background work posts back to it); fails
	 * after 20 s.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Logs the test merchant in through the server, as LoginActivity does.
	 */
	public static ResponseLogin login() throws Exception {
		return login(ACCOUNT, PASSWORD);
	}

	/**
	 * Logs the account in with Pay.login on the server (startServer first) and saves the user
	 * (BaseApplication.saveLoginUser).
	 */
	public static ResponseLogin login(String account, String password) throws Exception {
		Response res = PayInterface.getPay(RuntimeEnvironment.getApplication(), BaseApplication.baseUrl)
				.login(RuntimeEnvironment.getApplication(), account, password);
		if (res.flag != 1)
			throw new AssertionError("login " + account + ": " + res.errorMsg);
		BaseApplication.saveLoginUser(res.data.toString());
		return BaseApplication.getLoginUser();
	}

}
