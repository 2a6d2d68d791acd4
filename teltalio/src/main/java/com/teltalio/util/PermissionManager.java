/*
 * Finds which of the given permissions the app still lacks and asks the system for those. Every
 * request uses code 1, so the activity's onRequestPermissionsResult can match the answer by that
 * code.
 */
package com.teltalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
	private static final int REQUEST_CODE = 1;

	/**
	 * 获取尚未授予的权限
	 */
	public static String[] getNeedApplyPeimissions(Context context, String[] permissions) {
		List<String> need = new ArrayList<String>();
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				need.add(permission);
			}
		}
		// The input order is kept; when all are granted the array is empty, and requestPermissions
		// then asks nothing.
		return need.toArray(new String[need.size()]);
	}

	/**
	 * false when there is nothing to ask; otherwise asks, and the answer comes to the activity's
	 * onRequestPermissionsResult.
	 */
	public static boolean requestPermissions(Activity activity, String[] permissions) {
		if (permissions == null || permissions.length == 0) {
			return false;
		}
		activity.requestPermissions(permissions, REQUEST_CODE);
		return true;
	}
}
