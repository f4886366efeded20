/*
 * Where the real SDK draws the network's creative, fill ignores any ad size and always draws a
 * light grey background with a full-size label and a close button at the top end.
 */
package com.qq.e.comm.managers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The plain view every ad of the GDT stand-in shows in place of the network's creative: a label
 * the player taps to click the ad ({@code android:id/title}) and a button that closes or skips it
 * ({@code android:id/closeButton}).
 */
public final class AdPlaceholder {

    private AdPlaceholder() {
    }

    public static void fill(FrameLayout root, String label, String closeText,
                            View.OnClickListener onClick, View.OnClickListener onClose) {
        Context context = root.getContext();
        root.setBackgroundColor(Color.LTGRAY);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setText(label);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(onClick);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setId(android.R.id.closeButton);
        close.setText(closeText);
        close.setOnClickListener(onClose);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** A full-screen placeholder over the activity's content. */
    public static FrameLayout showOver(Activity activity, String label, String closeText,
                                       View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(activity);
        fill(root, label, closeText, onClick, onClose);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    public static void remove(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }
}
