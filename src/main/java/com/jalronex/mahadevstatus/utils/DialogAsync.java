package com.jalronex.mahadevstatus.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The progress dialog of a background task. getInstance gives the same dialog for the same
 * activity, so the task's show() and dismiss() act on one dialog.
 */
public class DialogAsync extends ProgressDialog {
    private static DialogAsync instance;

    private DialogAsync(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        setMessage("Please wait...");
        setIndeterminate(true);
        setCancelable(false);
    }

    public static DialogAsync getInstance(Activity activity) {
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new DialogAsync(activity);
        }
        return instance;
    }
}
