/*
 * Wraps the Context's private storage directories and reads or writes whole files as strings.
 * readFile and writeFile check their arguments and report each outcome to an optional YFileCallack
 * through notifyCallback. The Memory and ExternalStore variants use a fixed directory, skip the
 * checks, only log failures through YLog, and return null when a read fails. change copies a file
 * into another folder by chaining readFile into writeFile. Bytes become text with
 * ByteArrayOutputStream.toString and text becomes bytes with String.getBytes, both using the
 * platform default charset.
 */
package com.drateno.sdk.kit.store;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.drateno.sdk.base.android.Yodo1BaseUtils;
import com.drateno.sdk.kit.YLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class YFileUtils {

    public static final String YODO1FILE = ".drateno";
    public static final String DRATENO_DEBUG_FILE = ".yodo1ads";

    /**
     * Outcome listener for readFile, writeFile and change: finish after success, error with a
     * message after a failed check or an I/O error.
     */
    public interface YFileCallack {
        public void finish();

        public void error(String str);
    }

    // 获取内部存储私有的缓存目录
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    // 获取外部存储私有的缓存目录
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    // 获取外部存储私有的文件目录
    public static File getExternalFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    // 获取内存私有的文件目录
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Android获取一个文件的目录大小（MB），出错时返回0
     * 
     * @param folder
     * @return
     */
    @Deprecated
    public static long getFolderSize(File folder) {
        // Adds up file lengths, recursing into subfolders through getFolderBytes, then converts
        // bytes to whole megabytes by integer division, e.g. 3,500,000 bytes / 1024 = 3417, then /
        // 1024 = 3. If folder is not a directory, listFiles gives null and the resulting exception
        // is caught, so the result is 0.
        long foldersize;
        long totalSize = 0;
        try {
            File[] filelist = folder.listFiles();
            for (File file : filelist) {
                if (file.isDirectory()) {
                    foldersize = getFolderBytes(file);
                } else {
                    foldersize = file.length();
                }
                totalSize += foldersize;
            }
            YLog.d("drateno 获取文件大小 ： " + totalSize);
            return totalSize / 1024 / 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Recursive byte total; a folder whose listing is null counts as 0 instead of failing the
     * whole sum.
     */
    private static long getFolderBytes(File folder) {
        long total = 0;
        File[] filelist = folder.listFiles();
        if (filelist == null) {
            return 0;
        }
        for (File file : filelist) {
            total += file.isDirectory() ? getFolderBytes(file) : file.length();
        }
        return total;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return Yodo1BaseUtils.getUriForFile(context, authority, file);
    }

    /**
     * Checks run in order, and the first failure is sent to the callback with null returned. A
     * path that does not exist passes the isFile check and fails later when the stream opens,
     * reported with the FileNotFoundException message. On success finish is called and the decoded
     * content is returned; after an I/O error content is still null.
     */
    public static String readFile(Context context, File path, String fileName, YFileCallack callack) {
        String content = null;
        String error = null;
        if (context == null) {
            error = "context is null value";
        } else if (path == null) {
            error = "path is null value";
        } else if (TextUtils.isEmpty(fileName)) {
            error = "fileName is empty value";
        } else if (path.isFile()) {
            error = "path should be a folder";
        } else {
            try {
                File file = new File(path, fileName);
                FileInputStream fin = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Copies the stream in 1024-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = fin.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }
                content = bos.toString();
                fin.close();
                bos.close();
                notifyCallback(callack, null);
            } catch (FileNotFoundException e2) {
                notifyCallback(callack, e2.getMessage());
                YLog.d(" readFile fail ：" + e2.getMessage());
            } catch (IOException e2) {
                notifyCallback(callack, e2.getMessage());
                YLog.d(" readFile fail ：" + e2.getMessage());
            }
            // Returning here keeps the shared error notification below for the argument checks
            // only.
            return content;
        }
        notifyCallback(callack, error);
        return null;
    }

    /**
     * Reads filename from getFilesDir without a callback; a missing or unreadable file is only
     * logged and yields null.
     */
    public static String readFileFromMemory(Context mContext, String filename) {
        File filesDir = getFilesDir(mContext); // 获取当前app的私有内存目录
        String result = null;
        try {
            File file = new File(filesDir, filename);
            FileInputStream fin = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fin.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            result = bos.toString();
            fin.close();
            bos.close();
        } catch (FileNotFoundException e) {
            YLog.d(" readFilesFromMemory fail ：" + e.getMessage());
        } catch (IOException e) {
            YLog.d(" readFilesFromMemory fail ：" + e.getMessage());
        }
        return result;
    }

    /**
     * 读取外部存储私有文件目录中的文件
     * 
     * @param filename
     * @param directoryName
     * @return
     */
    public static String readFilesFromExternalStore(Context mContext, String filename, String directoryName) {
        // Same read as readFileFromMemory but rooted at the app-specific external directory named
        // by directoryName.
        File filesDir = getExternalFilesDir(mContext, directoryName);
        String result = null;
        try {
            File file = new File(filesDir, filename);
            FileInputStream fin = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fin.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            result = bos.toString();
            fin.close();
            bos.close();
        } catch (FileNotFoundException e) {
            YLog.d(" readFilesFromExternalStore fail ：" + e.getMessage());
        } catch (IOException e) {
            YLog.d(" readFilesFromExternalStore fail ：" + e.getMessage());
        }
        return result;
    }

    /**
     * A null callback is ignored; a non-empty message selects error, otherwise finish is called.
     */
    private static void notifyCallback(YFileCallack callack, String errStr) {
        if (callack != null) {
            if (!TextUtils.isEmpty(errStr)) {
                callack.error(errStr);
            } else {
                callack.finish();
            }
        }
    }

    /**
     * The target is checked first, so an existing file in newFilePath is never overwritten. The
     * read uses a null callback, so a failed read returns null, which reaches writeFile as empty
     * content and is reported to callack as "content is empty value". The source file stays in
     * place.
     */
    public void change(Context context, File path, String fileName, File newFilePath, YFileCallack callack) {
        File newFile = new File(newFilePath, fileName);
        if (newFile.exists()) {
            notifyCallback(callack, "fileName is exists in newFilePath");
        } else {
            writeFile(context, newFilePath, readFile(context, path, fileName, null), fileName, false, callack);
        }
    }

    /**
     * 判断是否有外部存储设备sdcard
     * 
     * @return true | false
     */
    public boolean getExternalStorageState() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in the same order as readFile, plus a non-empty content check, so an empty file
     * cannot be written this way. append true adds to the end of the file; false replaces its
     * existing contents.
     */
    public static void writeFile(Context context, File path, String content, String fileName, boolean append, YFileCallack callack) {
        String error = null;
        if (context == null) {
            error = "context is null value";
        } else if (path == null) {
            error = "path is null value";
        } else if (TextUtils.isEmpty(content)) {
            error = "content is empty value";
        } else if (TextUtils.isEmpty(fileName)) {
            error = "fileName is empty value";
        } else if (path.isFile()) {
            error = "path should be a folder";
        } else {
            File file = new File(path, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file, append);
                fos.write(content.getBytes());
                fos.close();
                notifyCallback(callack, null);
            } catch (FileNotFoundException e1) {
                notifyCallback(callack, e1.getMessage());
                YLog.d(" writeFile fail ：" + e1.getMessage());
            } catch (IOException e1) {
                notifyCallback(callack, e1.getMessage());
                YLog.d(" writeFile fail ：" + e1.getMessage());
            }
            // Returning here reserves the notification below for argument failures, since the try
            // block has already reported its own outcome.
            return;
        }
        notifyCallback(callack, error);
    }

    /**
     * No argument checks: only FileNotFoundException and IOException are caught and logged, and
     * nothing reports success.
     */
    public static void writeFileToMemory(Context mContext, String content, String fileName, boolean isAppend) {
        // 获取当前app的私有内存目录
        File filesDir = getFilesDir(mContext);
        File file = new File(filesDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file, isAppend);
            fos.write(content.getBytes());
            fos.close();
        } catch (FileNotFoundException e1) {
            YLog.d(" writeFilesToMemory fail ：" + e1.getMessage());
        } catch (IOException e1) {
            YLog.d(" writeFilesToMemory fail ：" + e1.getMessage());
        }
    }

    /**
     * 写文件到外部存储私有文件目录
     * 
     * @param mContext
     * @param content
     * @param fileName
     * @param isAppend
     * @param directoryName
     */
    public static void writeFileToExternalStore(Context mContext, String content, String fileName, boolean isAppend, String directoryName) {
        // The target directory comes from getExternalFilesDir with directoryName as the type
        // subfolder.
        File filesDir = getExternalFilesDir(mContext, directoryName);
        File file = new File(filesDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file, isAppend);
            fos.write(content.getBytes());
            fos.close();
        } catch (FileNotFoundException e1) {
            YLog.d(" writeFilesToMemory fail ：" + e1.getMessage());
        } catch (IOException e1) {
            YLog.d(" writeFilesToMemory fail ：" + e1.getMessage());
        }
    }
}
