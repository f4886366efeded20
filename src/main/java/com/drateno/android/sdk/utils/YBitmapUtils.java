package com.drateno.android.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Share poster drawing: the picture with the game logo, a QR code for the url (with an icon in
 * its middle) and a caption, and size limiting for the platforms.
 */
public class YBitmapUtils {

    private static final String TAG = "[YBitmapUtils] ";
    /**
     * Size limit of compose(Bitmap), in KB.
     */
    private static final int DEFAULT_MAX_KB = 1024;

    /**
     * Draws onto a copy of the picture at picturePath: the logo asset at the top left, the QR code
     * of url at the bottom right with the icon asset in its middle, and txt beside the QR code.
     * Assets that are missing and an empty url or txt are left out. Returns null when the picture
     * cannot be read.
     */
    public static Bitmap add2Bitmap(Context context, String picturePath, String logoAssetName, String iconAssetName, String url, String txt, Yodo1SNSType type) {
        Bitmap picture = BitmapFactory.decodeFile(picturePath);
        if (picture == null) {
            YLog.e(TAG, "add2Bitmap, cannot read picture: " + picturePath);
            return null;
        }
        // Canvas needs a mutable bitmap, and a decoded one is not mutable. The copy is also the
        // bitmap that is returned; picture is left as read.
        Bitmap poster = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(poster);
        int width = poster.getWidth();
        int height = poster.getHeight();
        // The margin is 1/40 of the longer side, so a 1080x1920 picture gets 48 px.
        int margin = Math.max(width, height) / 40;

        Bitmap logo = loadAsset(context, logoAssetName);
        if (logo != null) {
            int logoWidth = width / 5;
            // The logo keeps its aspect ratio at 1/5 of the width. A 400x200 logo on a 1080-wide
            // picture is drawn 216x108. Math.max keeps a zero-width logo from dividing by zero.
            int logoHeight = logo.getHeight() * logoWidth / Math.max(1, logo.getWidth());
            canvas.drawBitmap(logo, null, new Rect(margin, margin, margin + logoWidth, margin + logoHeight), null);
        }

        // The QR code is a quarter of the shorter side (1080 gives 270) and sits in the
        // bottom-right corner inside the margin.
        int qrSize = Math.min(width, height) / 4;
        int qrLeft = width - margin - qrSize;
        int qrTop = height - margin - qrSize;
        Bitmap qr = createQRCode(url, qrSize);
        if (qr != null) {
            canvas.drawBitmap(qr, qrLeft, qrTop, null);
            Bitmap icon = loadAsset(context, iconAssetName);
            if (icon != null) {
                // The icon is 1/5 of the QR side and centred on it. Error correction level H in
                // createQRCode keeps the covered code readable.
                int iconSize = qrSize / 5;
                int iconLeft = qrLeft + (qrSize - iconSize) / 2;
                int iconTop = qrTop + (qrSize - iconSize) / 2;
                canvas.drawBitmap(icon, null, new Rect(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize), null);
            }
        }

        if (!TextUtils.isEmpty(txt)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The text is 1/8 of the QR side and never smaller than 12 px. A 270 px code gives 33
            // px text.
            paint.setTextSize(Math.max(12, qrSize / 8));
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            // The text is right-aligned, ending one margin left of the QR code, or at the right
            // margin when there is no code. Its baseline is one margin above the bottom.
            int right = qr != null ? qrLeft - margin : width - margin;
            canvas.drawText(txt, right, height - margin, paint);
        }
        return poster;
    }

    /**
     * Scales the bitmap down until it fits maxKb as a JPEG of quality 100.
     */
    public static Bitmap compose(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap;
        long size = jpegSize(result);
        // The long limit keeps maxKb * 1024 from overflowing int. The loop stops at 1 px on a
        // side, so it always ends even when maxKb can't be met.
        while (size > maxKb * 1024L && result.getWidth() > 1 && result.getHeight() > 1) {
            // Taking the size as proportional to the pixel count, the square root turns the byte
            // ratio into a factor per side. The extra 0.9 undershoots so fewer rounds are needed:
            // 4 MB against 1 MB gives 0.5 * 0.9 = 0.45 per side.
            double scale = Math.sqrt((double) maxKb * 1024L / size) * 0.9;
            int w = Math.max(1, (int) (result.getWidth() * scale));
            int h = Math.max(1, (int) (result.getHeight() * scale));
            // When the first size already fits, the input bitmap itself is returned.
            result = Bitmap.createScaledBitmap(result, w, h, true);
            size = jpegSize(result);
        }
        YLog.d(TAG + "compose, " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + result.getWidth() + "x" + result.getHeight() + ", " + size + " bytes");
        return result;
    }

    public static Bitmap compose(Bitmap bitmap) {
        return compose(bitmap, DEFAULT_MAX_KB);
    }

    private static long jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the quality the size limit is measured at.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.size();
    }

    private static Bitmap loadAsset(Context context, String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            YLog.e(TAG, "asset not found: " + assetName);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * High error correction, so the code still reads with the icon over its middle.
     */
    private static Bitmap createQRCode(String content, int size) {
        // An empty url gives no code, and add2Bitmap then draws neither the code nor the icon.
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module around the code, instead of the wider default.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix.get takes the column first, then the row.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            YLog.e(TAG, "createQRCode, " + e.getMessage());
            return null;
        }
    }
}
