package com.tencent.ysdk.libware.file;

import android.util.Log;

/**
 * Stand-in for the Tencent YSDK's log class of this package (the library is served by no registry):
 * only the member its util classes call, writing to the Android log.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
