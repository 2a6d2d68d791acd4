/*
 * A dialog fragment that offers a summary print, a detail print or cancel, reports the choice to a
 * PrintChooseListener, and then closes. getInstance builds a fresh dialog and attaches the
 * caller's listener. When the system recreates the dialog, onCreateView falls back to the host
 * activity if it implements the interface. The content view is inflated once and reused on later
 * onCreateView calls.
 */
package com.teltalio.customer.account.settlement;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.customer.R;

public class PrintDialog extends DialogFragment implements View.OnClickListener {

    public interface PrintChooseListener {
        void onClickSummary();

        void onClickDetail();
    }

    /**
     * Receives the chosen print mode. Once a non-null listener is set, it is never replaced.
     */
    private PrintChooseListener listener;
    private View contentView;

    private static PrintDialog instance;

    /**
     * Each call replaces the static instance.
     */
    public static PrintDialog getInstance(PrintChooseListener listener) {
        instance = new PrintDialog();
        instance.setListener(listener);
        return instance;
    }

    /**
     * Assigns only while no listener is set, so the first non-null listener wins and later calls
     * are ignored.
     */
    public void setListener(PrintChooseListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is built, which happens before onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A dialog the system recreated was given no listener: its activity is the one.
        if (getActivity() instanceof PrintChooseListener) {
            setListener((PrintChooseListener) getActivity());
        }
        // A tap outside the dialog cancels it. The transparent window background lets only the
        // inflated layout's own drawing show.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflation and the click wiring happen only on the first call. Later calls return the
        // same view, so any state it holds survives.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.print_dialog, container, false);
            initView();
        } else {
            // A view can have only one parent, so the reused view must be detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void initView() {
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        // Cancel shares this listener but reaches only the default branch, which just dismisses.
        contentView.findViewById(R.id.deatil).setOnClickListener(this);
        contentView.findViewById(R.id.summary).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.summary:
                listener.onClickSummary();
                break;
            case R.id.deatil:
                listener.onClickDetail();
                break;
            default:
                break;
        }
        // Cancel and the two print choices all close this dialog.
        dismiss();
    }
}
