/*
 * Receipt printing: content goes into a buffer and is printed, optionally as one receipt type.
 */
package com.teltalio.device.interf;

import com.teltalio.device.define.PrintContent;
import com.teltalio.device.define.ReceiptType;

/**
 * A device that prints receipts.
 */
public interface PrinterInterface {
	void onPutPrintBuffer(PrintContent mPrintContent);

	void onPrint();

	void onPrint(ReceiptType receiptType);
}
