package com.teltalio.customer.utils.ui;

/**
 * Holds the listener of a list that is refreshed.
 */
public class RefreshListView {

	public interface OnRefreshListener {
		void onRefresh();
	}
}
