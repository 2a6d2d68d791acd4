/*
 * Holds the screen's pixel size, which BaseApplication.onCreate fills from display metrics.
 */
package com.teltalio.customer;

public class Config {

	public static int _ScreenWidth;											//窗口宽度
	public static int _ScreenHeight;										//窗口高度

}
