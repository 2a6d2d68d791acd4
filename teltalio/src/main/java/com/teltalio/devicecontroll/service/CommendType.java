/*
 * Holds the integer command codes that travel in a message's arg1 to InitService.
 */
package com.teltalio.devicecontroll.service;

public class CommendType {

	/**
	 * 签到指令
	 */
	public static final int Sign = 1;

	/**
	 * 插件
	 */
	public static final int Plugin = 2;

}
