/*
 * Holds a receipt's title, raw contents and typed print items. getPrintItem returns the first
 * non-null item whose type equals the given one, or null. updatePrintItem sets that item's value
 * and does nothing when no item matches.
 */
package com.teltalio.device.define;

import java.util.List;

public class PrintContent {
	public String Title;
	public List<Object> contents;
	public List<PrintItem> mPrintItems;

	public PrintItem getPrintItem(PrintItemType type) {
		if (mPrintItems != null && mPrintItems.size() > 0) {
			for (int i = 0; i < mPrintItems.size(); i++) {
				PrintItem mPrintItem = mPrintItems.get(i);
				if (mPrintItem != null && mPrintItem.type.equals(type))
					return mPrintItem;
			}
		} else {
			return null;
		}

		return null;
	}

	public void updatePrintItem(PrintItemType type, Object value) {
		PrintItem mPrintItem = getPrintItem(type);
		if (mPrintItem != null)
			mPrintItem.value = value;
	}
}
