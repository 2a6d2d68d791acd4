/*
 * Shows the app name from resources followed by the version that Update reports through
 * getOldVersion, under an about title with a back arrow; the version is read each time the screen
 * is created.
 */
package com.teltalio.customer.tools;

import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.utils.Update;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setCenter("关于");
		setLeft(R.drawable.icon_arrow_left);
		((TextView) findViewById(R.id.tvMessage)).setText(getString(R.string.app_name) + " "
				+ new Update(this).getOldVersion().getVersion());
	}
}
