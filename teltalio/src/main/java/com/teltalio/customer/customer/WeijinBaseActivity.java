/*
 * Base screen that the other activities extend: it wires the header views of the layout a subclass
 * has set, shows toasts and a progress dialog, and lends a lazily built Pay client. Subclasses
 * must call setContentView before setCenter, setLeft or setRight, since those look views up by ID.
 * Header clicks go to doLeft and doRight, which subclasses may override.
 */
package com.teltalio.customer.customer;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.utils.ui.CustomProgressDialog;
import com.teltalio.pay.http.Pay;
import com.teltalio.pay.http.PayInterface;

/**
 * Base of the screens: the shared header (back, title, right action), messages, the progress
 * dialog and the customer API.
 */
public class WeijinBaseActivity extends FragmentActivity {

	/**
	 * Built on the first showProgress and reused afterwards; cancelProgress only dismisses it, so
	 * a later showProgress shows the same dialog again.
	 */
	protected CustomProgressDialog mProgress;
	private Pay mApi;

	protected void setCenter(String title) {
		((TextView) findViewById(R.id.tvHeaderCenter)).setText(title);
	}

	protected void setLeft(int drawable) {
		TextView left = (TextView) findViewById(R.id.tvHeaderLeft);
		left.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		// The click is taken on the back view, not on the text view that shows the icon.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLeft();
			}
		});
	}

	protected void setRight(int drawable) {
		ImageView right = (ImageView) findViewById(R.id.tvHeaderRight);
		right.setImageResource(drawable);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRight();
			}
		});
	}

	protected void doLeft() {
		finish();
	}

	protected void doRight() {
	}

	/**
	 * Unlike showToast, skips null or empty text, so a failed response without an error message
	 * shows nothing.
	 */
	protected void showMsg(String msg) {
		if (msg != null && msg.length() > 0)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showProgress(String msg) {
		if (mProgress == null) {
			mProgress = CustomProgressDialog.createDialog(this);
			mProgress.setCanceledOnTouchOutside(false);
		}
		mProgress.setMessage(msg);
		mProgress.show();
	}

	protected void cancelProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	/**
	 * Built once per activity from BaseApplication.baseUrl on the first call; later calls return
	 * the same client.
	 */
	public Pay getApi() {
		if (mApi == null) {
			mApi = PayInterface.getPay(this, BaseApplication.baseUrl);
		}
		return mApi;
	}
}
