/*
 * Follows PluginManager through a plugin update from a local stub server, and through one aimed at
 * a server that is down. Before any update TTS is absent and M20 cannot be loaded. The M20 update
 * announces three downloads and installs them, after which loadPlugin returns M20, a TTS data
 * plugin exists as a zip, and model MS becomes supported. A second update finds nothing to
 * download. recorder turns each listener call into a string and is shared with other tests.
 */
package com.teltalio.plugin;

import static org.junit.Assert.*;

import android.app.Application;

import com.teltalio.TestEnv;
import com.teltalio.device.hisense.M20;
import com.teltalio.devicecontroll.DeviceConfig;
import com.teltalio.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** An UpdateListener writing "call key [len]" for each step it hears. */
	public static UpdateListener recorder(final List<String> events) {
		return (UpdateListener) Proxy.newProxyInstance(UpdateListener.class.getClassLoader(),
				new Class<?>[] { UpdateListener.class }, (p, m, a) -> {
					// Calls without arguments are skipped; the second argument is added only when
					// it is an Integer, such as the download count.
					if (a != null)
						events.add(m.getName() + " " + a[0] + (a.length > 1 && a[1] instanceof Integer ? " " + a[1] : ""));
					return null;
				});
	}

	@Test
	public void updatePluginInstallsTheModelsPluginsFromTheServer() throws Exception {
		PluginManager pm = PluginManager.getInstance(app);
		assertNull(pm.getPlugin("TTS"));
		try {
			pm.loadPlugin("M20");
			fail();
		} catch (ClassNotFoundException expected) {
		}
		// M20 is supported before any plugin is installed; MS is not.
		assertTrue(DeviceConfig.deviceIsSupport(app, "M20"));
		assertFalse(DeviceConfig.deviceIsSupport(app, "MS"));

		PlatformServer server = TestEnv.startServer();
		try {
			List<String> events = Collections.synchronizedList(new ArrayList<String>());
			// The URL is set before updatePlugin so that downloads come from this server.
			pm.setUrl(server.root());
			pm.updatePlugin("M20", recorder(events));
			TestEnv.waitFor(() -> events.contains("onAllDownloadCompelete M20"));
			assertEquals("onStartUpdatInfo M20", events.get(0));
			// Three downloads are announced, and each reports its own completion, hence the
			// frequency of 3 below.
			assertEquals("onStartDownload M20 3", events.get(1));
			assertEquals(3, Collections.frequency(events, "onDownloadCompelete M20"));
			assertEquals("onAllDownloadCompelete M20", events.get(events.size() - 1));

			// assertSame: the loaded class is the very M20 class on the test classpath.
			assertSame(M20.class, pm.loadPlugin("M20"));
			assertEquals(Type.Data, pm.getPlugin("TTS").type);
			// Opening the file as a zip shows it is a valid archive holding Secret_Key.txt;
			// try-with-resources closes it.
			try (ZipFile zip = new ZipFile(pm.getPluginFile("TTS", Type.Data))) {
				assertNotNull(zip.getEntry("Secret_Key.txt"));
			}
			// a model the table lacks is supported through its installed plugin
			assertTrue(DeviceConfig.deviceIsSupport(app, "MS"));

			// nothing newer the second time
			events.clear();
			pm.updatePlugin("M20", recorder(events));
			TestEnv.waitFor(() -> events.contains("onAllDownloadCompelete M20"));
			// Exactly three events: the download count is 0 and no onDownloadCompelete appears.
			assertEquals(Arrays.asList("onStartUpdatInfo M20", "onStartDownload M20 0", "onAllDownloadCompelete M20"),
					events);
		} finally {
			server.stop();
		}
	}

	@Test
	public void anUnreachableServerEndsInOnError() throws Exception {
		// Starting and then stopping the server leaves a root URL with nothing listening.
		PlatformServer server = TestEnv.startServer();
		server.stop();
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		PluginManager pm = PluginManager.getInstance(app);
		pm.setUrl(server.root());
		// the start's InitCallback hears only the updates without a listener
		pm.setOnInitCalback(() -> events.add("onEnd"));
		pm.updatePlugin("TTS", recorder(events));
		TestEnv.waitFor(() -> events.contains("onError TTS"));
		// The failed update installs nothing.
		assertNull(pm.getPlugin("TTS"));
		pm.init();
		TestEnv.waitFor(() -> events.contains("onEnd"));
		// onEnd comes only from init, after the listener's update has already ended in onError, so
		// the order is fixed.
		assertEquals(Arrays.asList("onStartUpdatInfo TTS", "onError TTS", "onEnd"), events);
	}
}
