/*
 * Holds a pin pad layout shared between a device and its screen: the digits 0 to 9 in display
 * order, their views, and a display mode.
 */
package com.teltalio.device.define;

import android.view.View;

import java.io.Serializable;

/**
 * 带密码键盘的设备，可在此对密码键盘布局进行编辑
 *
 */
public class PinPad implements Serializable {
	public enum ViewType {
		ALL, SHOW, NONE
	}

	/**
	 * 密码键盘，有序(从左到右)添加键 0~9 ,键盘只有顺序变化，没有值的变化
	 */
	public byte keys[] = { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
			0x08, 0x09 };
	/**
	 * 密码键盘，有序(从左到右)添加键 0~9的对应VIEW ,
	 */
	public View[] keyViews = new View[12];
	/**
	 * 密码键盘类型
	 */
	public ViewType mViewType = ViewType.NONE;
}
