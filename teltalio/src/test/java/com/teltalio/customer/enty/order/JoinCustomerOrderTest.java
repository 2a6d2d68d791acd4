package com.teltalio.customer.enty.order;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JoinCustomerOrderTest {

	/**
	 * A join-customer order (its orderType) parses as JoinCustomerOrder: the base fields, credit
	 * from "credit", soloCredit from "SoloCredit"; a null object leaves them null.
	 */
	@Test
	public void parses() throws Exception {
		BaseOrder order = BaseOrder.onParseOrder(new JSONObject("{\"orderType\":\"2\",\"orderId\":\"T6\","
				+ "\"money\":\"20.00\",\"credit\":\"20\",\"SoloCredit\":\"5\",\"soloCredit\":\"9\"}"));
		assertTrue(order instanceof JoinCustomerOrder);
		assertEquals("T6", order.getOrderId());
		assertEquals("20.00", order.getMoney());
		assertEquals("20", order.getCredit());
		assertEquals("5", ((JoinCustomerOrder) order).getSoloCredit());
		order.setCredit("7");
		assertEquals("7", order.getCredit());
		assertNull(new JoinCustomerOrder(null).getCredit());
		assertFalse(BaseOrder.onParseOrder(new JSONObject("{\"orderType\":\"0\"}")) instanceof RechargeOrder);
	}
}
