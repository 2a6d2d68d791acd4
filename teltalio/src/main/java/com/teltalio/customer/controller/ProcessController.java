package com.teltalio.customer.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the running flow (each ProcessBaseActivity registers itself).
 */
public class ProcessController {

	private static List<Activity> activitys = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * Finishes every activity of the running flow.
	 */
	public static void exitProcess() {
		List<Activity> list = new ArrayList<Activity>(activitys);
		activitys.clear();
		for (Activity activity : list) {
			activity.finish();
		}
	}
}
