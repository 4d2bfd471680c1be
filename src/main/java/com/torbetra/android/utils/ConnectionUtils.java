package com.torbetra.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.torbetra.android.R;

/**
 * Shows one wait dialog at a time while a request runs.
 */
public class ConnectionUtils {
    private ProgressDialog dialog;

    public void showWaitProgress(Activity activity) {
        // A second call replaces the dialog still showing.
        exitWaitProgress();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.wait_progress));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Safe to call when nothing is showing.
     */
    public void exitWaitProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
