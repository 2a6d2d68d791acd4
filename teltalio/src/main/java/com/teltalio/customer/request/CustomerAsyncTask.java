package com.teltalio.customer.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.utils.ui.CustomProgressDialog;

/**
 * A request of a screen: onPrepare and onPosExcute on the main thread, doInBack on a background
 * thread. A task may be run again: each excute() runs it once more.
 */
public abstract class CustomerAsyncTask {

	private static Handler mHandler = new Handler(Looper.getMainLooper());

	private Context mContext;
	private String mMessage;
	private CustomProgressDialog mProgress;

	public CustomerAsyncTask(Context context) {
		mContext = context;
	}

	/**
	 * For a list in a pull view, which shows its own progress.
	 */
	public CustomerAsyncTask(Context context, AbPullToRefreshView pullView) {
		this(context);
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	/**
	 * Shows a progress dialog when a message was set.
	 */
	public void onPrepare() {
		if (mMessage != null) {
			if (mProgress == null) {
				mProgress = CustomProgressDialog.createDialog(mContext);
				mProgress.setCanceledOnTouchOutside(false);
			}
			mProgress.setMessage(mMessage);
			mProgress.show();
		}
	}

	public abstract void doInBack();

	/**
	 * Closes the progress dialog.
	 */
	public void onPosExcute() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	public void excute() {
		onPrepare();
		new Thread(new Runnable() {
			@Override
			public void run() {
				doInBack();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onPosExcute();
					}
				});
			}
		}).start();
	}

	public static void commit(CustomerAsyncTask task) {
		task.excute();
	}
}
