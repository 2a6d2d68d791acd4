package zzscratchE;

import android.content.Intent;
import com.teltalio.TestEnv;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.main.*;
import com.teltalio.plugin.PluginManager;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.stub.PlatformServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test public void t() throws Exception {
		ShadowLog.stream = System.out;
		PlatformServer server = TestEnv.startServer();
		MainActivity a = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
		for (int i = 0; i < 150; i++) { shadowOf(getMainLooper()).idle(); Thread.sleep(20); }
		System.out.println("cfg " + BaseApplication.checkSaveSystemConfigIsToday() + " TTS " + PluginManager.getInstance(a).getPlugin("TTS") + " MS " + PluginManager.getInstance(a).getPlugin("MS") + " ready " + SpeechManager.getInstance(a).isReady());
		server.stop();
	}
}
