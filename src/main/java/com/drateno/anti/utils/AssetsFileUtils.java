/*
 * Opens an asset through the context's AssetManager, copies it into memory in 1 KB chunks and
 * decodes all the bytes as UTF-8.
 */
package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file packed in the app's assets.
 */
public class AssetsFileUtils {

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    public static String readFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 only at the end of the stream and may fill less than the buffer, so
            // only the first n bytes are written.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing asset and a read error both end here; the stream, if it was opened, is
            // still closed in finally.
            YLog.d("[Yodo1AntiAddiction] [AssetsFileUtils] readFile failed, " + fileName + ", " + e.getMessage());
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
}
