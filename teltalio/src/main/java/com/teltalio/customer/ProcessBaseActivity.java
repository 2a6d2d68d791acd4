package com.teltalio.customer;

import android.os.Bundle;

import com.teltalio.customer.controller.ProcessController;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.payplugin.PayManager;

/**
 * A screen of a flow: ProcessController.exitProcess() finishes it with the rest of the flow.
 */
public class ProcessBaseActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProcessController.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ProcessController.removeActivity(this);
		super.onDestroy();
	}

	public PayManager getNewApi() {
		return PayManager.getInstance(BaseApplication.baseUrl);
	}
}
