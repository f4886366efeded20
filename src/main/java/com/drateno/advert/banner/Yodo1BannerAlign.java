/*
 * Attaches a banner view to the activity's content frame at a corner, edge or centre chosen by the
 * align flags, first detaching it from any earlier parent.
 */
package com.drateno.advert.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Places the banner view over the activity's content. align is a sum of flags, as the game sends
 * it: 1 left, 2 horizontal centre, 4 right, 8 top, 16 vertical centre, 32 bottom (the adapters'
 * default 34 is bottom centre).
 */
public class Yodo1BannerAlign {

    private static final int ALIGN_LEFT = 1;
    private static final int ALIGN_RIGHT = 4;
    private static final int ALIGN_TOP = 8;
    private static final int ALIGN_VERTICAL_CENTER = 16;

    public static void setYodo1BannerLayoutForSize(Activity activity, View banner, int align) {
        // Detaching first matters because Android's addView throws when the view still has a
        // parent. It also moves an already-shown banner instead of adding it twice.
        removeYodo1BannerLayout(activity, banner);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(align));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner, params);
    }

    public static void removeYodo1BannerLayout(Activity activity, View banner) {
        if (banner == null) {
            return;
        }
        ViewParent parent = banner.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(banner);
        }
    }

    /**
     * Worked example: 34 = 32 + 2 sets neither left/right nor top/centre bits, so the result is
     * CENTER_HORIZONTAL | BOTTOM. Bits 2 and 32 are never tested because they equal the defaults.
     * Left beats right, and top beats vertical centre, when both are set.
     */
    static int gravityOf(int align) {
        int horizontal = Gravity.CENTER_HORIZONTAL;
        if ((align & ALIGN_LEFT) != 0) {
            horizontal = Gravity.LEFT;
        } else if ((align & ALIGN_RIGHT) != 0) {
            horizontal = Gravity.RIGHT;
        }
        int vertical = Gravity.BOTTOM;
        if ((align & ALIGN_TOP) != 0) {
            vertical = Gravity.TOP;
        } else if ((align & ALIGN_VERTICAL_CENTER) != 0) {
            vertical = Gravity.CENTER_VERTICAL;
        }
        return horizontal | vertical;
    }
}
