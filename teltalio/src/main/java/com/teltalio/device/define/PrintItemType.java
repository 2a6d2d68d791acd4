package com.teltalio.device.define;

public enum PrintItemType {
	TITLE, //标题
	TIP; //内容
}
