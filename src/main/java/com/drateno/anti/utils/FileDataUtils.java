package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.sdk.kit.store.YFileUtils;

import java.io.File;

/**
 * Text files in the app's private files directory.
 */
public class FileDataUtils {

    /**
     * The file's text, or null when there is none.
     */
    public static String read(Context context, String fileName) {
        return YFileUtils.readFileFromMemory(context, fileName);
    }

    /**
     * Replaces the file's text; null content is not written.
     */
    public static void write(Context context, String fileName, String content) {
        // With null content the file keeps whatever it held before.
        if (content != null) {
            YFileUtils.writeFileToMemory(context, content, fileName, false);
        }
    }

    public static boolean exists(Context context, String fileName) {
        // This checks only that the file exists; an empty file still counts.
        return new File(YFileUtils.getFilesDir(context), fileName).exists();
    }
}
