package com.teltalio.pay.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.text.format.DateUtils;

import com.teltalio.TestEnv;
import com.teltalio.customer.BaseApplication;
import com.teltalio.model.WorkingKey;
import com.teltalio.stub.PlatformServer;
import com.teltalio.util.FileServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private PlatformServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServer();
		context = RuntimeEnvironment.getApplication();
		FileServer.release();
	}

	@After
	public void tearDown() {
		server.stop();
		FileServer.release();
	}

	private static String closedUrl() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return "http://127.0.0.1:" + port + "/customer.ashx";
	}

	@Test
	public void signInStoresTodaysWorkingKey() throws Exception {
		Pay pay = PayInterface.getPay(context, BaseApplication.baseUrl);
		pay.signIn(context, TestEnv.CUSTOMER_ID);
		FileServer.release();
		WorkingKey key = FileServer.getInstance(context).getWorkingKeyModel(TestEnv.CUSTOMER_ID);
		assertNotNull(key);
		assertEquals(true, DateUtils.isToday(key.getSignTime()));
		String mac = key.getMac();
		assertEquals(32, mac.length());

		// each sign-in brings fresh keys
		pay.signIn(context, TestEnv.CUSTOMER_ID);
		FileServer.release();
		assertNotEquals(mac, FileServer.getInstance(context).getWorkingKeyModel(TestEnv.CUSTOMER_ID).getMac());
	}

	@Test
	public void emptyAccountIsRefusedBeforeAnyRequest() throws Exception {
		try {
			// a request would fail with the network's message
			PayInterface.getPay(context, closedUrl()).signIn(context, "");
			fail();
		} catch (PayException e) {
			assertEquals("签到时,用户名不能为空", e.getMessage());
		}
	}
}
