package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drateno.sdk.kit.YLog;

/**
 * Shared loading dialog and soft-keyboard helpers. Only one loading dialog exists at a time.
 */
public class UIUtils {

    private static final String TAG = "UIUtils";

    /**
     * volatile, so hideLoadingDialog called off the UI thread sees the dialog most recently
     * stored.
     */
    private static volatile ProgressDialog loadingDialog;

    /**
     * Shows an indeterminate, non-cancelable loading dialog over the activity. A dialog still
     * open for another activity is closed first. Call on the UI thread.
     */
    public static void showLoadingDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            // Another call for the same activity while its dialog is up does nothing, so only one
            // dialog is shown.
            if (loadingDialog.getOwnerActivity() == activity && loadingDialog.isShowing()) {
                return;
            }
            // A dialog left from another activity, or one no longer showing, is closed and cleared
            // before the new one.
            dismissLoadingDialog(loadingDialog);
        }
        try {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Stored only after show() succeeds. If it throws, the field stays null, since the old
            // dialog was already cleared above.
            loadingDialog = dialog;
        } catch (Exception e) {
            YLog.e(TAG, "showLoadingDialog failed: " + e);
        }
    }

    /**
     * Closes the loading dialog; safe to call from any thread and when none is shown.
     */
    public static void hideLoadingDialog() {
        // The local copy makes the posted runnable close this dialog, even if the field holds a
        // newer one by the time it runs.
        final ProgressDialog dialog = loadingDialog;
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissLoadingDialog(dialog);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog(dialog);
                }
            });
        }
    }

    /**
     * The activity is not used; the single shared dialog is closed.
     */
    public static void hideLoadingDialog(Activity activity) {
        hideLoadingDialog();
    }

    private static void dismissLoadingDialog(ProgressDialog dialog) {
        // The field is cleared only while it still holds this dialog. A late dismiss of an old
        // dialog then cannot drop a newer one.
        if (loadingDialog == dialog) {
            loadingDialog = null;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // The owner activity may already be gone.
            YLog.e(TAG, "hideLoadingDialog failed: " + e);
        }
    }

    /**
     * Hides the soft keyboard from the given view, or from the activity's focused view when
     * the view is null.
     */
    public static void HideSoftInput(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            // With no focused view, the decor view's window token is used instead.
            target = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (target == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
