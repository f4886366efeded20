/*
 * Defines the analytics channel codes as string constants; the class has no state, and its
 * constructor builds an empty object.
 */
package com.drateno.android.dmp;

public class AnalyticsConfig {
    public static final String CHANNEL_CODE_FB = "FaceBook";
    public static final String CHANNEL_CODE_UMENG = "UMeng";
    public static final String CHANNEL_CODE_TONGRD = "Tongrd";
    public static final String CHANNEL_CODE_TD = "TalkingData";
    public static final String CHANNEL_CODE_SWRVE = "Swrve";
    public static final String CHANNEL_CODE_ADJUST = "Adjust";
    public static final String CHANNEL_CODE_GAMEANALYTICS = "GameAnalytics";
    public static final String CHANNEL_CODE_APPSFLYER = "Appsflyer";
    public static final String CHANNEL_CODE_SOOMLA = "Soomla";
    public static final String CHANNEL_CODE_TOUTIAO = "Toutiao";
    /**
     * These codes are separate from the DMPType names the factory loads by: only FaceBook, UMeng,
     * Swrve, Appsflyer and Soomla match a DMPType exactly.
     */
    public static final String CHANNEL_CODE_TDGADD = "TalkingDataAdTrack";

    public AnalyticsConfig() {
    }
}
