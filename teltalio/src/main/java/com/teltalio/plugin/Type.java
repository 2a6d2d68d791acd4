package com.teltalio.plugin;

/**
 * 插件类型
 */
public enum Type {
	Data, // 数据包
	Jar; // 代码(驱动)
}
