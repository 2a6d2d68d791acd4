/*
 * Robolectric tests of FileServer and FileServerCommon storage: per-customer working keys, IC
 * config flags, last deal data and the deal number. FileServer is held as a shared instance, and
 * release() drops it so the next getInstance starts over. The tests use this to prove a value was
 * saved, not just kept in memory.
 */
package com.teltalio.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.teltalio.model.ICAID;
import com.teltalio.model.ICCA;
import com.teltalio.model.WorkingKey;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileServerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Releasing after each test keeps one test's instance state out of the next.
	 */
	@After
	public void release() {
		FileServer.release();
	}

	@Test
	public void workingKeyIsKeptForTodayOnly() throws Exception {
		// Robolectric's clock (DateUtils.isToday) starts in 1970: bring it to the wall clock
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		FileServer fs = FileServer.getInstance(context);
		assertNull(fs.getWorkingKeyModel("C1"));
		// no IC config yet: the sign asks for its download
		assertTrue(fs.dealSignInfo(new JSONObject().put("MAC", "11AA").put("PIN", "22BB"), "C1"));
		// Reading through a new instance shows the key was written out, not only cached.
		FileServer.release();
		WorkingKey key = FileServer.getInstance(context).getWorkingKeyModel("C1");
		assertEquals("11AA", key.getMac());
		assertFalse(key.isUsed());
		FileServer.getInstance(context).usedWorkingKey("C1");
		FileServer.release();
		assertTrue(FileServer.getInstance(context).getWorkingKeyModel("C1").isUsed());

		// another customer's key is its own, not the one read last
		assertNull(FileServer.getInstance(context).getWorkingKeyModel("C2"));
		fs = FileServer.getInstance(context);
		fs.dealSignInfo(new JSONObject().put("MAC", "33CC"), "C2");
		// After C2's key is saved, C1 still gets its own key, so keys are stored per customer id.
		assertEquals("11AA", fs.getWorkingKeyModel("C1").getMac());
		assertEquals("33CC", fs.getWorkingKeyModel("C2").getMac());

		// Moving the sign time back a full day makes it no longer today, so after saving and
		// reloading the key is treated as absent.
		key.setSignTime(System.currentTimeMillis() - 24L * 3600 * 1000);
		FileServer.getInstance(context).saveWorkingKey(key, "C1");
		FileServer.release();
		assertNull(FileServer.getInstance(context).getWorkingKeyModel("C1"));
	}

	@Test
	public void commonSignInfoStaysInTheAppsFiles() throws Exception {
		FileServerCommon.getInstance(context).dealSignInfo(new JSONObject().put("MAC", "11AA"));
		// The common key file lives under the app's internal files directory, in
		// zyht/system_config.
		File key = new File(context.getFilesDir(), "zyht/system_config/" + FileServerCommon.FILE_NAME_WORKINGKEY);
		assertTrue(FileUtil.readFile(key.getPath()).contains("11AA"));
		// Nothing may be created under external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "zyht").exists());
	}

	@Test
	public void icConfigIsMarkedUsed() {
		FileServer fs = FileServer.getInstance(context);
		// With nothing saved yet, a download is needed and the config is not used.
		assertTrue(fs.needDownLoadICConfig());
		assertFalse(fs.ICConfigIsUsed());
		// Saving one AID entry and one CA entry clears the download need. It does not set the used
		// flag, which only usedICPublicCertificates sets.
		fs.saveICPublicCertificates(new JSONArray().put("9F0605A000000333DF010100"),
				new JSONArray().put("9F0605A0000003339F220101"));
		assertFalse(fs.needDownLoadICConfig());
		assertFalse(fs.ICConfigIsUsed());
		fs.usedICPublicCertificates();
		assertTrue(fs.ICConfigIsUsed());
		// The saved strings parse back, giving first AID key A000000333 and first CA index 01.
		assertEquals("A000000333", ICAID.ICAID(fs.getICAID()).get(0).getValueByTag(ICAID.Key));
		assertEquals("01", ICCA.ICCA(fs.getICCA()).get(0).getValueByTag(ICCA.Index));
	}

	@Test
	public void lastDealDataMergesAndDealNumberDefaults() throws Exception {
		FileServer fs = FileServer.getInstance(context);
		Map<String, String> p = new HashMap<String, String>();
		p.put("money", "1.00");
		p.put("card", "6222");
		fs.onSaveLastDealData(p);
		p.clear();
		p.put("money", "2.00");
		// The second save merges into the first: money is replaced by 2.00 and card keeps 6222.
		fs.onSaveLastDealData(p);
		JSONObject last = new JSONObject(fs.usedLastDealData());
		assertEquals("2.00", last.getString("money"));
		assertEquals("6222", last.getString("card"));
		// usedLastDealData hands the data out once; the next call returns an empty string.
		assertEquals("", fs.usedLastDealData());

		// The deal number defaults to 100 before any save, and clearConfig brings it back to 100.
		assertEquals(100, fs.getDealNumber());
		fs.saveDealNumber(101);
		assertEquals(101, fs.getDealNumber());
		fs.clearConfig();
		assertEquals(100, fs.getDealNumber());
	}
}
