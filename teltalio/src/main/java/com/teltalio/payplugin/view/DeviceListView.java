/*
 * Shows the devices found by a search in a dialog fragment built in code, and reports the choice
 * through DeviceListViewListener. setDevices shares the caller's list by reference, and after
 * changing it the caller calls notifyDataSetChanged. That call does nothing until onCreateView has
 * made the adapter. A tap reports the device at that position, and the cancel button and a
 * back-press both report cancel. The item tap and the button do not dismiss the dialog themselves.
 */
package com.teltalio.payplugin.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices found by a search; a tap selects one, the cancel button or back cancels.
 */
public class DeviceListView extends DialogFragment {
	public interface DeviceListViewListener {
		void select(Device d);

		void cancel();
	}

	/**
	 * Must be set before the dialog is shown: the click handlers and onCancel call it without a
	 * null check.
	 */
	private DeviceListViewListener listener;
	/**
	 * Starts empty so the adapter has a list before setDevices; setDevices replaces this reference
	 * rather than copying the list.
	 */
	private List<Device> devices = new ArrayList<Device>();
	private BaseAdapter adapter;

	public void setListener(DeviceListViewListener listener) {
		this.listener = listener;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public void notifyDataSetChanged() {
		// Before onCreateView there is no adapter, and the call is a no-op.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle("请选择设备");
		LinearLayout layout = new LinearLayout(inflater.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(inflater.getContext());
		list.setId(android.R.id.list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return devices.size();
			}

			@Override
			public Object getItem(int position) {
				return devices.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Positions serve as ids, so an id names a device only while the list order stays
				// the same.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a view is inflated only when none is offered for reuse, and
				// its single TextView is refilled with the device name.
				if (convertView == null) {
					convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
				}
				((TextView) convertView).setText(devices.get(position).name);
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The device is looked up in the current list by position, so the list should
				// match what was last shown when the user taps.
				listener.select(devices.get(position));
			}
		});
		Button cancel = new Button(inflater.getContext());
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancel();
			}
		});
		layout.addView(list);
		layout.addView(cancel);
		return layout;
	}

	/**
	 * The screens dismiss it again on later device states, when it is already gone.
	 */
	@Override
	public void dismiss() {
		// getFragmentManager() is null once the fragment is no longer attached, and then the
		// repeated dismiss is skipped.
		if (getFragmentManager() != null) {
			super.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A back-press cancels the dialog; the listener hears cancel after the base class has
		// handled it.
		super.onCancel(dialog);
		listener.cancel();
	}
}
