/*
 * A download progress dialog whose views are all found in the constructor, so updates work before
 * it is shown. Only its cancel button closes it: the listener hears of the cancel first, then the
 * dialog dismisses.
 */
package com.teltalio.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * The progress of a version download, with a cancel button.
 */
public class UpdateProgressDialog extends Dialog {

	private ProgressBar progressBar;
	private TextView progressText;
	private UpdateCancelListener listener;

	public UpdateProgressDialog(Context context, int theme, UpdateCancelListener listener) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_update_progress);
		setCanceledOnTouchOutside(false);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		progressText = (TextView) findViewById(R.id.update_progress_text);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the cancel button still dismisses.
				if (UpdateProgressDialog.this.listener != null) {
					UpdateProgressDialog.this.listener.onCancel(UpdateProgressDialog.this);
				}
				dismiss();
			}
		});
	}

	/**
	 * The label is the number plus a percent sign, so 42 shows "42%" beside the bar.
	 */
	public void updateProgree(int progress) {
		progressBar.setProgress(progress);
		progressText.setText(progress + "%");
	}

	public interface UpdateCancelListener {
		void onCancel(Dialog dialog);
	}
}
