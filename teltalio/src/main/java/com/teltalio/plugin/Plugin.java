package com.teltalio.plugin;

/**
 * 插件信息, one record of getplugins and of the installed plugins
 */
public class Plugin {
	public String key;
	public String name;
	public String lanuch;// 启动类
	public String version;
	public Type type;
	public String url;
}
