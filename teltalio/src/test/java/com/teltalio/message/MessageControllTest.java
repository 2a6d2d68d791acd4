/*
 * Runs MessageControll against a local stub platform server. setUp points PluginManager at the
 * server, registers a State callback and waits for init to finish its plugin download, after which
 * the controller must be ready. Each test then logs a fresh user into the chat service and checks
 * the State values the callback records. A wrong password ends in a single DISCONNECTED after
 * three login attempts. The matching password gives CONNECTED, then DISCONNECTED once the client
 * is disconnected.
 */
package com.teltalio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.teltalio.TestEnv;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageControllTest {
	private PlatformServer server;
	private MessageControll controll;
	/** what a MessageType.State callback receives (on the main thread), as MainActivity registers it */
	private final List<Object> states = new ArrayList<Object>();
	/** a user the chat service has not seen in this run */
	private final String user = "c" + System.nanoTime();

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		server = TestEnv.startServer();
		// The URL is set before init so that its plugin download goes to this server.
		PluginManager.getInstance(app).setUrl(server.root());
		controll = MessageControll.getInstance(app);
		controll.registMessageCallBack(new MessageNotifyCallBack() {
			@Override
			public MessageType[] getMessageTypes() {
				return new MessageType[] { MessageType.State };
			}

			@Override
			public void onReceive(MessageType type, Object data) {
				// Records the data, or a marker when the call arrives off the main thread, so
				// every assertion on states also checks the thread.
				states.add(Looper.myLooper() == Looper.getMainLooper() ? data : "off the main thread");
			}
		});
		assertFalse(controll.isReady());
		final List<String> done = new ArrayList<String>();
		// A proxy stands in for UpdateListener and keeps only the final calls,
		// onAllDownloadCompelete or onError; every method returns null.
		controll.init((UpdateListener) Proxy.newProxyInstance(UpdateListener.class.getClassLoader(),
				new Class<?>[] { UpdateListener.class }, (proxy, method, args) -> {
					if (method.getName().matches("onAllDownloadCompelete|onError"))
						done.add(method.getName());
					return null;
				}));
		// After the download finishes, exactly one success must have been heard.
		TestEnv.waitFor(() -> !done.isEmpty());
		assertEquals("[onAllDownloadCompelete]", done.toString());
		assertTrue(controll.isReady());
	}

	@After
	public void tearDown() {
		// Stops the server that setUp starts for each test.
		server.stop();
	}

	@Test
	public void wrongPasswordRetriesAndEndsDisconnected() throws Exception {
		// The account already exists with another password, so each login is refused.
		EMClient.getInstance().createAccount(user, "right");
		controll.login(user, "wrong");
		TestEnv.waitFor(() -> !states.isEmpty());
		assertEquals("[DISCONNECTED]", states.toString());
		// doLogin is logged once per attempt, so three entries mean two retries before the single
		// DISCONNECTED.
		assertEquals(3, ShadowLog.getLogsForTag("EasemobChannel").stream()
				.filter(l -> l.msg.equals("doLogin")).count());
	}

	/** a new user is registered, logged in and connected until it logs in on another device */
	@Test
	public void newUserConnectsUntilLoginOnAnotherDevice() throws Exception {
		controll.login(user, user);
		TestEnv.waitFor(() -> !states.isEmpty());
		assertEquals("[CONNECTED]", states.toString());
		assertTrue(controll.isConnected(user));
		EMClient.getInstance().disconnect(206);
		// Waits for size 2 rather than non-empty, because CONNECTED is already recorded.
		TestEnv.waitFor(() -> states.size() == 2);
		assertEquals("[CONNECTED, DISCONNECTED]", states.toString());
	}
}
