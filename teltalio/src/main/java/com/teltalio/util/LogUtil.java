/*
 * Logs at info level; String.valueOf turns a null msg into "null".
 */
package com.teltalio.util;

import android.util.Log;

public class LogUtil {

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
