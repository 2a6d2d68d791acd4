package com.teltalio.customer.enty;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CustomerInfoTest {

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
