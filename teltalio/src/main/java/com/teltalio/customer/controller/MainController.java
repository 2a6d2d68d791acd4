/*
 * Builds the home screen's four tabs, each pairing a view id with its label string and icon
 * drawable, as a fresh list on every call.
 */
package com.teltalio.customer.controller;

import android.content.Context;

import com.teltalio.customer.App;
import com.teltalio.customer.R;

import java.util.ArrayList;
import java.util.List;

public class MainController {

	/**
	 * The tabs of the home screen, in tab order.
	 */
	public static List<App> getApps(Context context) {
		// Tab order follows insertion order, and the view ids double as the tab ids.
		List<App> apps = new ArrayList<App>();
		apps.add(new App(R.id.main_customer, context.getString(R.string.main_customer), R.drawable.main_customer));
		apps.add(new App(R.id.main_p2p, context.getString(R.string.main_p2p), R.drawable.main_p2p));
		apps.add(new App(R.id.main_mall, context.getString(R.string.main_mall), R.drawable.main_mall));
		apps.add(new App(R.id.main_customer_info, context.getString(R.string.main_customer_info), R.drawable.main_customer_info));
		return apps;
	}
}
