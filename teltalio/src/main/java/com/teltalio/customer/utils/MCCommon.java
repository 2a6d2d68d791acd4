/*
 * Holds app-wide constants and shared static state: storage directories each built from the one
 * before, preference key strings for login, print and voice settings, the service endpoint, and
 * screen, version and device values. The non-final fields start at zero, null or the shown default
 * and are assigned by other code at runtime.
 */
package com.teltalio.customer.utils;

import android.os.Environment;

public class MCCommon {

	public static final boolean TEST_MODE = true;							//测试模式
    /**
     * Evaluated once when the class loads, from the external storage root. Every PATH_ constant
     * below appends to it, so PATH_DB ends in android/ZYHT/.db/.
     */
    public static final String PATH_ANDROID = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/android/";
	public static final String PATH_ROOT = PATH_ANDROID + "ZYHT/";							//SD卡路径
	public static final String PATH_CACHE = PATH_ROOT + "cache/";				//文件缓存路径
	public static final String PATH_IMAGE_CACHE_NEW = PATH_CACHE	+ "imagecache/";
	public static final String PATH_DB = PATH_ROOT + ".db/";				//数据库目录

	/**
	 * These are preference key strings, not values; renaming one makes the app read a different
	 * stored entry.
	 */
	public static final String PRE_ISLOGIN = "isLogin";						//是否登录
	public static final String PRE_NAME = MCCommon._Uid + "ZYHT";							//P参数名
	public static final String PRE_SIGN_KEY = "datakey";					//签名数据
	public static final String PRE_USERINFO = "userinfo";					//用户信息

	public static final String PRE_SETTING_PRINT_CONSUME = "print_consume";				//消费打印
	public static final String PRE_SETTING_PRINT_CONSUME_CANCEL = "print_consume_cancel";	//消费撤销打印
	public static final String PRE_SETTING_PRINT_PROJECT = "print_project";				//项目打印
	public static final String PRE_SETTING_PRINT_GIFT = "print_gift";					//赠送打印
	public static final String PRE_SETTING_PRINT_CHARGE = "print_charge";				//充值打印
	public static final String PRE_SETTING_PRINT_OPENCARD = "print_opencard";				//开卡打印
	public static final String PRE_SETTING_TTS_CHARGE = "tts_charge";					//充值操作语音

	public static final String URL_PORT = "http://192.168.1.194:1800/";		//网址 -开发
	/**
	 * Built by appending the handler name to URL_PORT, so changing URL_PORT moves this endpoint
	 * too.
	 */
	public static final String URL = URL_PORT + "CardCompany.ashx";			//接口地址 -开发

	/**
	 * Nothing in this class computes these; they keep their defaults until other code writes them.
	 */
	public static int STATUS_BAR_HEIGHT = 0;								//状态栏高度
	public static int _ScreenWidth;											//窗口宽度
	public static int _ScreenHeight;										//窗口高度

	public static String _SysVer;											//手机版本
	public static int _AppVerCode;											//软件版本号
	public static String _AppVerName;								        //软件版本号
	public static String _AppCode;										    //手机品牌

	public static String _Uid = "";												//固定号
	public static String _DeviceId = "";									//机身固有号
	public static String _DataKey = "";										//数据签名
	public static String _phone;											//登录名

	/**
	 * Holds 240 until code elsewhere assigns the real density.
	 */
	public static float _Density = 240;										//屏幕密度

}
