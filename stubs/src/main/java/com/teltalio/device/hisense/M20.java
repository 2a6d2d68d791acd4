/*
 * Stand-in for the Hisense M20 POS driver (a hardware device driver, which is not rebuilt here).
 * It connects at once and reports the serial of its setting (R.string.m20_serial); its "printer"
 * writes the buffer's items as text lines to files/M20_print.txt and the log. It has no card
 * reader: a read times out.
 */
package com.teltalio.device.hisense;

import android.content.Context;

import com.teltalio.customer.R;
import com.teltalio.device.CardType;
import com.teltalio.device.DealType;
import com.teltalio.device.DeviceBase;
import com.teltalio.device.define.DeviceState;
import com.teltalio.device.define.PrintContent;
import com.teltalio.device.define.PrintItem;
import com.teltalio.device.define.ReceiptType;
import com.teltalio.device.interf.PosInterface;
import com.teltalio.device.interf.PrinterInterface;
import com.teltalio.model.ICParams;
import com.teltalio.model.WorkingKey;
import com.teltalio.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class M20 extends DeviceBase implements PrinterInterface, PosInterface {
	private final static String TAG = "M20";
	private Context mContext;
	private String serial = "";
	private String sn = "";
	private PrintContent mPrintContent;

	@Override
	public void connect(Context context) {
		mContext = context;
		serial = context.getString(R.string.m20_serial);
		sn = context.getString(R.string.m20_sn);
		notifyResponse(DeviceState.CONNECT_SUCCESS, serial);
	}

	@Override
	public void disconnect(Context context) {
		mPrintContent = null;
	}

	@Override
	public String getDeviceSN() {
		return serial;
	}

	@Override
	public String getSN() {
		return sn;
	}

	@Override
	public void onPutPrintBuffer(PrintContent printContent) {
		mPrintContent = printContent;
	}

	@Override
	public void onPrint() {
		onPrint(ReceiptType.Customer);
	}

	@Override
	public void onPrint(ReceiptType receiptType) {
		File file = new File(mContext.getFilesDir(), "M20_print.txt");
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			if (mPrintContent != null && mPrintContent.mPrintItems != null) {
				for (PrintItem item : mPrintContent.mPrintItems) {
					LogUtil.log(TAG, receiptType + " " + item.type + ": " + item.value);
					out.write(item.value + "\n");
				}
			}
			out.close();
		} catch (IOException e) {
			notifyResponse(DeviceState.PRINT_ERROR, "打印失败:" + e.getMessage());
			return;
		}
		notifyResponse(DeviceState.PRINT_COMPELETE, file.getAbsolutePath());
	}

	@Override
	public void setWorkingKey(WorkingKey workingKey) {
	}

	@Override
	public void setICParam(ICParams icParam) {
	}

	@Override
	public void doDealICResult(boolean isSucess, String psamSN) {
		LogUtil.log(TAG, "IC result:" + isSucess);
	}

	@Override
	public boolean encrptPin(String pin) {
		return false;
	}

	@Override
	public boolean selectCardType() {
		return true;
	}

	@Override
	public void readData(String money) {
		notifyResponse(DeviceState.TIMEOUT, "刷卡超时");
	}

	@Override
	public void readData(String money, CardType mCardType) {
		readData(money);
	}

	@Override
	public void readData(String money, DealType dealType) {
		readData(money);
	}

	@Override
	public boolean getPin() {
		return false;
	}

	@Override
	public boolean needShowPinInput() {
		return false;
	}
}
