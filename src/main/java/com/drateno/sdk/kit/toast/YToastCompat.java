package com.drateno.sdk.kit.toast;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.drateno.sdk.kit.YLog;

/**
 * Toast wrapper whose show() swallows the bad-token error a toast may hit after its window is gone.
 */
public class YToastCompat {

    private final Toast toast;

    private YToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static YToastCompat makeText(Context context, CharSequence text, int duration) {
        // Toast.makeText needs a thread with a Looper, usually the main thread.
        return new YToastCompat(Toast.makeText(context, text, duration));
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        try {
            // Only BadTokenException is caught; any other exception reaches the caller.
            toast.show();
        } catch (WindowManager.BadTokenException e) {
            YLog.e("YToastCompat", e);
        }
    }
}
