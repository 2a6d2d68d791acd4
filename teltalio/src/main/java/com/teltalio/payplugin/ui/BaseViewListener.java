package com.teltalio.payplugin.ui;

/**
 * What a pay view reports to the screen that shows it.
 */
public interface BaseViewListener {

	void onCancel(Object obj);

	void onCompelete(Object obj);

	void onError(Object obj);
}
