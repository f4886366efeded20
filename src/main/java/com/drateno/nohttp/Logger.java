/*
 * A static switch and tag for request logging; each info call writes through YLog only while debug
 * is true.
 */
package com.drateno.nohttp;

import com.drateno.sdk.kit.YLog;

/**
 * Request logging; silent until {@link #setDebug(boolean, String)} turns it on.
 */
public class Logger {

    private static boolean debug = false;
    /**
     * Starts as YLog's tag; setDebug replaces it only with a non-empty tag, so null or "" keeps
     * the current one.
     */
    private static String tag = YLog.getTAG();

    public static void setDebug(boolean isDebug, String logTag) {
        debug = isDebug;
        if (logTag != null && logTag.length() > 0) {
            tag = logTag;
        }
    }

    public static void i(Object msg) {
        if (debug) {
            YLog.i(tag, String.valueOf(msg));
        }
    }

    public static void i(Throwable e, Object msg) {
        if (!debug) {
            return;
        }
        if (e == null) {
            YLog.i(tag, String.valueOf(msg));
        } else {
            YLog.i(tag, String.valueOf(msg), e);
        }
    }

}
