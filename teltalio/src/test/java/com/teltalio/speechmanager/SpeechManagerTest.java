/*
 * Follows SpeechManager from plugin download to a refused speak, and checks when the Speecher
 * engine counts as ready. init downloads the TTS plugin from a stub server and unpacks it. The
 * engine logs its setup once per initData call, and speaking without a valid licence ends in an
 * error logged under the SpeechManager tag. Readiness is read from files in InitUtil's root dir: a
 * Secret_Key.txt without Secret_Key keeps the engine not ready.
 */
package com.teltalio.speechmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltalio.TestEnv;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.speechbaidureal.InitUtil;
import com.teltalio.speechbaidureal.Speecher;
import com.teltalio.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {

	@Test
	public void initDownloadsTheTtsPluginUnpacksItAndSpeechIsRefusedWithoutLicence() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PlatformServer server = TestEnv.startServer();
		try {
			// Set before init so that the TTS plugin comes from this server.
			PluginManager.getInstance(app).setUrl(server.root());
			SpeechManager manager = SpeechManager.getInstance(app);
			assertFalse(manager.isReady());

			final List<String> done = new ArrayList<String>();
			// The proxy keeps only the final outcome, onAllDownloadCompelete or onError.
			manager.init((UpdateListener) Proxy.newProxyInstance(UpdateListener.class.getClassLoader(),
					new Class<?>[] { UpdateListener.class }, (proxy, method, args) -> {
						if (method.getName().matches("onAllDownloadCompelete|onError"))
							done.add(method.getName());
						return null;
					}));
			TestEnv.waitFor(() -> !done.isEmpty());
			assertEquals("[onAllDownloadCompelete]", done.toString());
			assertTrue(manager.isReady());

			// a second start of the home screen while the data task runs
			manager.initData();
			manager.initData();
			// Two isMix entries show that both initData calls ran their setup.
			TestEnv.waitFor(() -> ShadowLog.getLogsForTag("Speecher").stream()
					.filter(l -> l.msg.startsWith("isMix")).count() == 2);

			// the engine is configured, its licence refused, and speak fails through the callback
			manager.speech("已开启语音播报");
			// The exact log sequence: two setup results, both false, then the speak attempt with
			// its result.
			assertEquals("[isMixSuccess:false,sucessfalse, isMixSuccess:false,sucessfalse, spech 已开启语音播报,result:-3]",
					ShadowLog.getLogsForTag("Speecher").stream().map(l -> l.msg)
							.filter(m -> m.matches("isMix.*|spech.*")).toList().toString());
			assertTrue(ShadowLog.getLogsForTag("SpeechManager").stream()
					.anyMatch(l -> l.msg.startsWith("onError")));

			// data of an older version is unpacked again and then read
			write(InitUtil.getRootDir(app) + "/Secret_Key.txt", "{\"App_ID\":\"1\",\"API_Key\":\"k\",\"Secret_Key\":\"s\",\"ver\":1}");
			Speecher old = new Speecher();
			old.init(app);
			// Not ready straight after init; it becomes ready only once initData completes.
			assertFalse(old.isReady());
			old.setCallBack((SpeechCallBack) Proxy.newProxyInstance(SpeechCallBack.class.getClassLoader(),
					new Class<?>[] { SpeechCallBack.class }, (proxy, method, args) -> done.add(method.getName())));
			old.initData();
			TestEnv.waitFor(() -> done.contains("onInitDataCompelete"));
			assertTrue(old.isReady());
		} finally {
			server.stop();
		}
	}

	@Test
	public void incompleteSecretKeyKeepsItNotReady() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String dir = InitUtil.getRootDir(app);
		// The data files are written first, so the two checks below differ only in the key file.
		write(dir + "/bd_etts_text.dat", "text");
		write(dir + "/bd_etts_speech_female.dat", "speech");
		write(dir + "/Secret_Key.txt", "{\"App_ID\":\"1\",\"API_Key\":\"k\",\"ver\":2}");
		Speecher speecher = new Speecher();
		speecher.init(app);
		// The key file lacks Secret_Key, so the engine is not ready.
		assertFalse(speecher.isReady());

		write(dir + "/Secret_Key.txt", "{\"App_ID\":\"1\",\"API_Key\":\"k\",\"Secret_Key\":\"s\",\"ver\":2}");
		// The same instance turns ready after the file is rewritten, with no new init, so isReady
		// reads the file on each call.
		assertTrue(speecher.isReady());
	}

	/**
	 * Creates or overwrites the file; its directory must already exist, since FileWriter makes
	 * none.
	 */
	private static void write(String path, String text) throws Exception {
		FileWriter w = new FileWriter(new File(path));
		w.write(text);
		w.close();
	}
}
