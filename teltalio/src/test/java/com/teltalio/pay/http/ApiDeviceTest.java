/*
 * Calls ApiDevice against a local stub server. downICData gathers CA and AID entries, sign and
 * getPosDeviceInitParam return JSON data, and onParseResponse turns a body in the wrong format
 * into a failure. For TestEnv.POS_SERIAL the stub serves three CA keys and three AIDs. The CA
 * entries come back in index order, 01 to 03.
 */
package com.teltalio.pay.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltalio.TestEnv;
import com.teltalio.model.TLV;
import com.teltalio.model.response.Response;
import com.teltalio.stub.PlatformServer;
import com.teltalio.util.TLVUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiDeviceTest {

	private PlatformServer server;
	private ApiDevice api;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, stopped in tearDown, so nothing carries over between tests.
		server = TestEnv.startServer();
		api = new ApiDevice(RuntimeEnvironment.getApplication(), server.root());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downICDataGivesOneEntryPerKeyAndReturnsAFailedStep() throws Exception {
		Response res = api.downICData(TestEnv.POS_SERIAL);
		assertEquals(Response.FLAG.SUCCESS, res.flag);
		JSONArray cas = ((JSONObject) res.data).getJSONArray("CA");
		JSONArray aids = ((JSONObject) res.data).getJSONArray("AID");
		assertEquals(3, cas.length());
		assertEquals(3, aids.length());
		// each CA entry is the key its index pair asked for, with its modulus (81xx length)
		for (int i = 0; i < cas.length(); i++) {
			Map<String, TLV> ca = TLVUtil.parseTLVdata(cas.getString(i));
			assertEquals("A000000333", ca.get("9F06").value);
			assertEquals("0" + (i + 1), ca.get("9F22").value);
			// Only the first two characters are checked: 81 marks a single length byte, whatever
			// size follows it.
			assertEquals("81", ca.get("DF02").lengthString.substring(0, 2));
		}
		// The third AID ends in 03, matching its position.
		Map<String, TLV> aid = TLVUtil.parseTLVdata(aids.getString(2));
		assertEquals("A000000333010103", aid.get("9F06").value);

		// an unknown device fails the first step, whose reply comes back as is
		res = api.downICData("NOSUCHPOS");
		assertEquals(Response.FLAG.FAIL, res.flag);
		// The failure message names the serial that was refused.
		assertEquals("设备未登记:NOSUCHPOS", res.errorMessage);
	}

	@Test
	public void signAndInitParamParseThroughUnionResponse() throws Exception {
		Response res = api.sign(TestEnv.POS_SERIAL);
		assertEquals(Response.FLAG.SUCCESS, res.flag);
		// 32 upper-case hex characters, that is 16 bytes.
		assertTrue(((JSONObject) res.data).getString("MAC").matches("[0-9A-F]{32}"));

		res = api.getPosDeviceInitParam(TestEnv.POS_SERIAL);
		assertEquals(Response.FLAG.SUCCESS, res.flag);
		assertEquals(TestEnv.CUSTOMER_ID, ((JSONObject) res.data).getString("MerchantNo"));

		// An HTML body is not in the expected format, so parsing returns FAIL with a fixed message
		// instead of throwing.
		res = api.onParseResponse("<html>busy</html>");
		assertEquals(Response.FLAG.FAIL, res.flag);
		assertEquals("服务器返回的数据错误!", res.errorMessage);
	}

}
