package com.teltalio.device.define;

/**
 * One line of a receipt.
 */
public class PrintItem {
	public PrintItemType type;
	public Object value;

	public PrintItem(PrintItemType type, Object value) {
		this.type = type;
		this.value = value;
	}
}
