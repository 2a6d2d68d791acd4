/*
 * Shows how PrintContent finds and edits items by type. A null item list and null entries are
 * skipped, the first item of a type is the one returned and changed, and updating a type that has
 * no item adds nothing, so the size stays 3.
 */
package com.teltalio.device.define;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class PrintContentTest {

	@Test
	public void findsAndUpdatesTheFirstItemOfAType() {
		PrintContent content = new PrintContent();
		assertNull(content.getPrintItem(PrintItemType.TIP));
		content.mPrintItems = new ArrayList<PrintItem>();
		content.mPrintItems.add(null);
		content.mPrintItems.add(new PrintItem(PrintItemType.TIP, "交易笔数:1"));
		content.mPrintItems.add(new PrintItem(PrintItemType.TIP, "订单金额:1.00"));
		assertNull(content.getPrintItem(PrintItemType.TITLE));
		content.updatePrintItem(PrintItemType.TITLE, "交易汇总单");
		assertEquals(3, content.mPrintItems.size());

		// Both items are TIP; only index 1, the first one, takes the new value, while index 2
		// keeps its own.
		content.updatePrintItem(PrintItemType.TIP, "交易笔数:2");
		assertSame(content.mPrintItems.get(1), content.getPrintItem(PrintItemType.TIP));
		assertEquals("交易笔数:2", content.mPrintItems.get(1).value);
		assertEquals("订单金额:1.00", content.mPrintItems.get(2).value);
	}
}
