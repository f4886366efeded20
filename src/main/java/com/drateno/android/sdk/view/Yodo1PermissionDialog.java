package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

/**
 * Tells the player why the game asks for storage access; the callback runs (status 1) once the
 * player confirms, and the caller then asks for the permissions.
 */
public class Yodo1PermissionDialog {

    public static void show(Activity activity, final ChannelSDKCallback callback) {
        YLog.d("Yodo1PermissionDialog show ...");
        // It cannot be cancelled, so the only way out is the OK button, and the callback runs only
        // from there.
        new AlertDialog.Builder(activity)
                .setTitle(RR.stringTo(activity, "drateno_string_permisson_title"))
                .setMessage(RR.stringTo(activity, "drateno_string_permisson_hint"))
                .setCancelable(false)
                .setPositiveButton(RR.stringTo(activity, "drateno_string_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            // 1 means the player confirmed. The 0 and "" are passed with it each
                            // time.
                            callback.onResult(1, 0, "");
                        }
                    }
                }).show();
    }
}
