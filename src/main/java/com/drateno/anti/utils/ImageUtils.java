/*
 * Reads the application icon from the package manager, and turns a drawable into a bitmap. A
 * BitmapDrawable's own bitmap is returned rather than a new one.
 */
package com.drateno.anti.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.drateno.sdk.kit.YLog;

/**
 * The game's icon, as a drawable and as a bitmap.
 */
public class ImageUtils {

    /**
     * The application's icon, or null when it cannot be read.
     */
    public static Drawable getAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        } catch (Exception e) {
            YLog.e("[Yodo1AntiAddiction] [ImageUtils] ", e);
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a color that reports -1, get a 1x1 bitmap,
        // since createBitmap rejects zero or negative sizes.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds stay changed after this call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
