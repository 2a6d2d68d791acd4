/*
 * Declares the commands a device offers for M1 cards: finding a card, loading a key,
 * authenticating, and reading or writing a block.
 */
package com.teltalio.device.interf;

public interface M1PosInterface {
	/**
	 * M1卡寻卡命令
	 */
	void findCard();

	/**
	 * M1卡认证命令
	 */
	void auth(byte BP_Mode, byte[] BP_Block);

	/**
	 * M1卡读取
	 */
	void read(byte BP_Block, byte[] BP_Len);

	/**
	 * M1卡写入
	 */
	void write(byte BP_Block, byte[] BP_Len, byte[] BP_Data);

	/**
	 * M1卡加载密钥
	 */
	void loadKey(byte BP_Key_index, byte[] BP_Lcd, byte[] BP_Ldk, byte[] BP_LKey);
}
