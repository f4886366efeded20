/*
 * Shared log-tag prefix reused by other classes' tags, plus integer codes for verify types (1, 2)
 * and time flags (0 to 2).
 */
package com.drateno.anti.constants;

public class Yodo1AntiAddictionConstants {

    public static final String TAG = "[Yodo1AntiAddiction] ";
    public static final int VERIFY_TYPE_FORBIDDEN = 1;
    public static final int VERIFY_TYPE_PLAYEDTIME = 2;
    public static final int FLAG_NOT_TIME_YET = 0;
    public static final int FLAG_TIME_YET_NOTICE = 1;
    public static final int FLAG_TIME_YET_END = 2;
}
