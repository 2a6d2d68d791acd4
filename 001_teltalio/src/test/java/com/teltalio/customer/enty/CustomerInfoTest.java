package com.teltalio.customer.enty;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CustomerInfoTest {

	/**
	 * Scalars as optString gives them ("" when missing); every Subs entry in the list, the last
	 * one kept alone; one info per non-empty object.
	 */
	@Test
	public void parsesSubs() throws Exception {
		CustomerInfo info = new CustomerInfo(new JSONObject("{\"money\":12.5,\"Subs\":["
				+ "{\"MemberID\":\"1\",\"Name\":\"甲\",\"MobilePhone\":\"130\"},{\"MemberID\":\"2\"}]}"));
		assertEquals("12.5", info.getMoney());
		assertEquals("", info.getUserName());
		assertEquals(2, info.getList().size());
		assertEquals("甲", info.getList().get(0).getName());
		assertEquals("130", info.getList().get(0).getMobilePhone());
		assertSame(info.getList().get(1), info.customerInfoSubs);
		assertEquals("", info.customerInfoSubs.getName());
		assertEquals(1, CustomerInfo.getBaseOrders(new JSONObject("{\"userNum\":\"1\"}")).size());
		assertNull(CustomerInfo.getBaseOrders(new JSONObject()));
	}

	/**
	 * No Subs leaves an empty list; a bad entry keeps those before it; a null object leaves
	 * everything null.
	 */
	@Test
	public void keepsWhatParsedBeforeAFault() throws Exception {
		CustomerInfo info = new CustomerInfo(new JSONObject("{\"userName\":\"乙\"}"));
		assertEquals("乙", info.getUserName());
		assertTrue(info.getList().isEmpty());
		info = new CustomerInfo(new JSONObject("{\"Subs\":[{\"MemberID\":\"1\"},5,{\"MemberID\":\"3\"}]}"));
		assertEquals(1, info.getList().size());
		info = new CustomerInfo(null);
		assertNull(info.getMoney());
		assertNull(info.getList());
	}
}
