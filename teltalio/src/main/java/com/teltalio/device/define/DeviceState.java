package com.teltalio.device.define;

/**
 * States a device reports to its listener.
 */
public enum DeviceState {
	SELECT_DEVICE, //选择设备
	DETECTING_DEVICE, //正在搜索设备
	DETECTING_END, //搜索结束
	CONNECTING, //正在连接
	CONNECT_SUCCESS, //连接成功
	CONNECT_ERROR, //连接失败
	TIMEOUT, //超时
	ERROR, //错误
	PRINT_ERROR, //打印错误
	PRINT_COMPELETE; //打印完成
}
