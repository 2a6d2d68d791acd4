package com.teltalio.devicecontroll.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.teltalio.TestEnv;
import com.teltalio.customer.R;
import com.teltalio.plugin.PluginManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitServiceConnectTest {

	@Test
	public void pluginCommandUpdatesTheModelsPluginsWithItsListener() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric creates no service on bind: hand it the binder of a created InitService
		InitService service = Robolectric.buildService(InitService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InitService.class),
				service.onBind(new Intent()));

		InitServiceConnect connect = InitServiceConnect.getInstance(app);
		connect.connect();
		// a command sent at once waits for the binding
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		connect.sendCommend(CommendType.Plugin, PluginManagerTest.recorder(events));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InitService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// the service updates the plugins of R.string.model at R.string.server_ip, whether or not
		// a server is there: the listener hears the start and an end under that key
		String model = app.getString(R.string.model);
		TestEnv.waitFor(() -> events.stream().anyMatch(e -> e.matches("(onAllDownloadCompelete|onError) .*")));
		assertEquals("onStartUpdatInfo " + model, events.get(0));
		assertTrue(events.get(events.size() - 1).endsWith(" " + model));
		connect.close();
	}
}
