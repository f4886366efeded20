/*
 * Decides which screen edge a view belongs to when its top-left corner is at x, y, using the
 * screen size and orientation of the current activity. Whether screenRect is null picks the
 * strategy, and its coordinates are never read. The null path first matches exact flush positions
 * and then falls back to getEdgeByOrientation, which splits the screen into bands.
 */
package com.tencent.ysdk.shell.module.icon.util;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * Edge values: 0 left, 1 right, 2 top, 3 bottom.
 */
public class IconViewUtils {

    private static final String TAG = "YSDK.IconViewUtils";

    private IconViewUtils() {
    }

    public static int getIconViewEdgeByLocation(View view, int x, int y, Rect screenRect) {
        int screenWidth = ViewUtils.getScreenWidth(YSDKSystem.getInstance().getActivity());
        int screenHeight = ViewUtils.getScreenHeight(YSDKSystem.getInstance().getActivity());
        int ori = DeviceUtils.getOrientation(YSDKSystem.getInstance().getActivity());


        int edge;
        if (screenRect == null) {
            Logger.d(TAG, "screenRect is null");
            // Only exact flush positions match here: an x of 0, an x of screenWidth minus the view
            // width, a y of 0 or less, or a y of screenHeight minus the view height.
            if (x == 0) {
                edge = 0;
            } else if (x == screenWidth - view.getMeasuredWidth()) {
                edge = 1;
            } else if (y <= 0) {
                edge = 2;
            } else if (y == screenHeight - view.getMeasuredHeight()) {
                edge = 3;
            } else {
                edge = IconViewUtils.getEdgeByOrientation(ori, x, y, screenWidth, screenHeight);
            }
        } else {
            int absX2Right = Math.abs(screenWidth - x - view.getMeasuredWidth());
            int absY2Bottom = Math.abs(screenHeight - y - view.getMeasuredHeight());

            // A side edge wins when the nearer horizontal gap is no larger than both vertical
            // gaps. Example: a 1080x1920 screen with a 100x100 view at 50,900 gives absX2Right 930
            // and absY2Bottom 920; x=50 is the smallest gap and is not above 540, so the edge is
            // 0.
            if ((x <= y && x <= absY2Bottom) || (absX2Right <= y && absX2Right <= absY2Bottom)) {
                if (x <= screenWidth / 2) {
                    edge = 0;
                } else {
                    edge = 1;
                }
            } else {
                if (y <= screenHeight / 2) {
                    edge = 2;
                } else {
                    edge = 3;
                }
            }
        }
        return edge;
    }

    /**
     * In portrait on a 1080x1920 screen, a y under 540 is top and a y over 1380 is bottom;
     * otherwise an x over 540 is right. Landscape mirrors this using half the height. Any other
     * orientation returns 0.
     */
    private static int getEdgeByOrientation(int ori, int x, int y, int screenWidth, int screenHeight) {
        int edge = 0;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if (y < screenWidth / 2) {
                edge = 2;
            } else if (y > screenHeight - screenWidth / 2) {
                edge = 3;
            } else if (x > screenWidth / 2) {
                edge = 1;
            } else {
                edge = 0;
            }
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            if (x < screenHeight / 2) {
                edge = 0;
            } else if (x > screenWidth - screenHeight / 2) {
                edge = 1;
            } else if (y < screenHeight / 2) {
                edge = 2;
            } else {
                edge = 3;
            }
        }
        return edge;
    }

}
