/*
 * Reads the active network from ConnectivityManager to report whether it is connected, its type
 * and a rough speed class. It also reads the cellular operator name from TelephonyManager. Every
 * call queries the system service again, and a missing service or no active network counts as
 * disconnected.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类
 */
public class Yodo1NetWorkUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_4G = 2;
    public static final int NETWORK_2G = 3;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is returned as null info, which the callers treat as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        // A missing connection gives -1, so the result is false.
        return getConnectedType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的网络类型（ConnectivityManager.TYPE_*），未连接时为 -1。
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.isConnected()) ? info.getType() : -1;
    }

    /**
     * 1 wifi，2 4G/3G，3 2G，0 无网络。
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // A connected non-wifi network is classed by subtype. The listed older cellular types give
        // 2G. Every other subtype, including unknown ones and non-cellular types such as ethernet,
        // falls into the 4G class.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            default:
                return NETWORK_4G;
        }
    }

    /**
     * 移动网络的运营商名称，取不到时为空字符串。
     */
    public static String getCellularOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
