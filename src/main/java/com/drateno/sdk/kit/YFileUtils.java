/*
 * Holds file helpers: measuring a folder in megabytes, building a content Uri through
 * Yodo1BaseUtils, and reading or appending text at a path under the external storage root. The
 * read and write methods first require the storage state to be MEDIA_MOUNTED. They log
 * file-not-found and I/O failures through YLog instead of throwing. The size methods swallow any
 * exception and report 0, so callers cannot tell an error from an empty or small folder.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.drateno.sdk.base.android.Yodo1BaseUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@Deprecated
public class YFileUtils {

    public static final String YODO1FILE = ".drateno";
    public static final String DRATENO_DEBUG_FILE = ".yodo1ads";

    /**
     * Returns whole mebibytes, truncated. For example, a 3 MiB file plus a 500 KiB file is
     * 3,657,728 bytes; dividing by 1024 gives 3572, and again gives 3. Anything under 1 MiB yields
     * 0.
     */
    public static long getFolderSize(final File tagFile) {
        long FolderSize = 0;
        try {
            // listFiles returns null for a path that is not a readable directory; the loop then
            // throws NullPointerException, which the catch turns into 0.
            File[] fileList = tagFile.listFiles();
            for (File file : fileList) {
                if (file.isDirectory()) {
                    // Subfolders are summed in bytes, the same unit as the files.
                    FolderSize = FolderSize + getFolderBytes(file);
                } else {
                    FolderSize = FolderSize + file.length();
                }
            }
            // Logs the raw byte count, before conversion to megabytes.
            YLog.d("[YFileUtils] 获取文件大小 ： " + FolderSize);
            return (FolderSize / 1024) / 1024;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Recurses through subfolders. A subfolder that cannot be listed contributes 0 while its
     * siblings are still counted.
     */
    private static long getFolderBytes(final File dir) {
        long size = 0;
        try {
            for (File file : dir.listFiles()) {
                size += file.isDirectory() ? getFolderBytes(file) : file.length();
            }
        } catch (Exception ignored) {
            return 0;
        }
        return size;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return Yodo1BaseUtils.getUriForFile(context, authority, file);
    }

    /**
     * Returns null when storage is not mounted, the file is missing or reading fails. Otherwise it
     * returns the whole file, name resolved against the external storage root.
     */
    public static String readFilesFromSDCard(String fileName) {
        String resultString = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            File file = new File(sdDir, fileName);
            try {
                FileInputStream instance = new FileInputStream(file);
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                final byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((len = instance.read(buffer)) != -1) {
                    arrayOutputStream.write(buffer, 0, len);
                }
                // Decodes with the platform default charset, the same one getBytes uses when
                // writing.
                resultString = arrayOutputStream.toString();
                instance.close();
                arrayOutputStream.close();
            } catch (FileNotFoundException e) {
                YLog.d("[YFileUtils] readFilesFromSDCard fail FileNotFoundException ：" + e.getMessage());
            } catch (IOException e) {
                YLog.d("[YFileUtils] readFilesFromSDCard fail IOException ：" + e.getMessage());
            }
        } else {
            YLog.d("[YFileUtils] readFilesFromSDCard fail ：no sdcard");
        }
        return resultString;

    }

    public static void writeFilesToSDCard(String content, String fileName) {
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            File file = new File(sdDir, fileName);
            try {
                // The true flag appends, so repeated calls grow the file instead of replacing it.
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                // content must not be null: the NullPointerException from getBytes is not caught
                // by the handlers below.
                fileOutputStream.write(content.getBytes());
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                YLog.d("[YFileUtils] writeFilesToSDCard fail FileNotFoundException ：" + e.getMessage());
            } catch (IOException e) {
                YLog.d("[YFileUtils] writeFilesToSDCard fail IOException ：" + e.getMessage());
            }
        } else {
            YLog.d("[YFileUtils] writeFilesToSDCard fail ：no sdcard");
        }
    }


}
