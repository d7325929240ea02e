/*
 * Shows a modal progress dialog built in code, with a spinner above a centered message. show and
 * dismiss are guarded so that repeated calls do nothing. The constructor builds the view first and
 * then applies the message and cancel flag through the same setters callers use later.
 */
package com.welsalia.conductor.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsalia.platform.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {

    private final Activity activity;
    private final Dialog dialog;
    private final TextView messageView;

    public LoadingDialog(Activity activity, String message, Boolean cancelable) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.comm_load_dialog);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // This is 16dp converted to pixels, so at density 2.0 it gives 32px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        dialog.setContentView(layout);
        setMessage(message);
        setCancelableFlag(cancelable);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCancelableFlag(Boolean cancelable) {
        // A null flag counts as false. When the flag is true the back key cancels the dialog, but
        // a touch outside never does.
        boolean flag = cancelable != null && cancelable;
        dialog.setCancelable(flag);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        // Showing is skipped for a finishing activity, whose window can no longer host a dialog,
        // and when the dialog is already visible.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
