/*
 * The calls a card-reading terminal offers: setting working keys and IC parameters, reading a card
 * for an amount (optionally by read mode or deal type), PIN entry and encryption, and handling the
 * IC online result.
 */
package com.teltalio.device.interf;

import com.teltalio.device.CardType;
import com.teltalio.device.DealType;
import com.teltalio.model.ICParams;
import com.teltalio.model.WorkingKey;

/**
 * A card-reading POS.
 */
public interface PosInterface {
	void setWorkingKey(WorkingKey workingKey);

	void setICParam(ICParams icParam);

	/**
	 * 处理IC卡联网结果
	 */
	void doDealICResult(boolean isSucess, String psamSN);

	/**
	 * 加密Pin
	 */
	boolean encrptPin(String pin);

	/**
	 * 选择读卡方式
	 */
	boolean selectCardType();

	void readData(String money);

	void readData(String money, CardType mCardType);

	void readData(String money, DealType dealType);

	boolean getPin();

	boolean needShowPinInput();
}
