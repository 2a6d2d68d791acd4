/*
 * Checks that signIn with an empty account name throws PayException with a fixed message, decided
 * before the network is used.
 */
package com.teltalio.pay.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Test
	public void emptyAccountIsRefusedBeforeAnyRequest() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Port 0 picks a free port; closing it leaves a port with no listener for the URL to point
		// at.
		ServerSocket s = new ServerSocket(0);
		s.close();
		try {
			// a request would fail with the network's message
			PayInterface.getPay(context, "http://127.0.0.1:" + s.getLocalPort() + "/customer.ashx").signIn(context, "");
			fail();
		} catch (PayException e) {
			assertEquals("签到时,用户名不能为空", e.getMessage());
		}
	}
}
