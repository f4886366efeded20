/*
 * Static helpers that show a toast through YToastCompat, either short and centered, short at the
 * default spot, or with a caller-given duration. Every public method wraps the toast work in a
 * Runnable and hands it to runOnLooper, so callers may use them from any thread while creation and
 * show always run on the main thread.
 */
package com.drateno.sdk.kit.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class YToastUtils {

    // Runs directly on the main thread; otherwise posts the runnable to the main thread.
    private static void runOnLooper(Runnable runnable) {
        // Compares the main looper with the current thread's looper; a failed post is only
        // printed, and that toast is then never shown.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            try {
                new Handler(Looper.getMainLooper()).post(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            runnable.run();
        }
    }

    public static void showCenterToast(final Context context, final CharSequence text) {
        runOnLooper(new Runnable() {
            @Override
            public void run() {
                YToastCompat toastCompat = YToastCompat.makeText(context, text, Toast.LENGTH_SHORT);
                // Centers the toast with zero x and y offsets.
                toastCompat.setGravity(Gravity.CENTER, 0, 0);
                toastCompat.show();
            }
        });
    }

    public static void showToast(final Context context, final CharSequence text) {
        runOnLooper(new Runnable() {
            @Override
            public void run() {
                YToastCompat toastCompat = YToastCompat.makeText(context, text, Toast.LENGTH_SHORT);
                toastCompat.show();
            }
        });
    }

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        runOnLooper(new Runnable() {
            @Override
            public void run() {
                YToastCompat.makeText(context, text, duration).show();
            }
        });
    }

}
