package com.teltalio.device;

/**
 * Constant names are used as spelled; renaming one changes its name() and valueOf() strings.
 */
public enum RFCardType {
	UNKONW,  //未知
	A,       //A卡
	B,       //B卡
	M1;
}
