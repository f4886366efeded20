/*
 * Reports device network and telephony details: a connection label and a numeric code derived from
 * it, the first non-loopback local IP, device and subscriber identifiers, and a five-character
 * subscriber-ID prefix. Each telephony method stores a fresh TelephonyManager lookup in one shared
 * static field before using it. getProvidersName keeps the last subscriber ID in another static
 * field, so a value can carry over between calls. getNetworkType builds on getNetWorkType, which
 * calls isThirdGenNetwork for mobile links.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

@Deprecated
public class Yodo1OperatorUtils {
    public static final int CHANNEL_ID_cmcc = 1;
    public static final int CHANNEL_ID_default = 0;
    public static final int CHANNEL_ID_telecom = 2;
    public static final int CHANNEL_ID_unicom = 4;
    /**
     * Last subscriber ID read by getProvidersName; a later call that cannot read a new one leaves
     * it unchanged, so the earlier value is reused.
     */
    private static String imsi = "";
    private static TelephonyManager telephonyManager;

    // Whether the current mobile network type counts as 3G or faster
    private static boolean isThirdGenNetwork(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the link counts as slower than 3G, so getNetWorkType reports
        // "2g".
        if (telephonyManager == null) {
            return false;
        }
        // Maps TelephonyManager network type codes to true for 3G or faster. Codes 0, 1, 2, 4, 7,
        // 11 and 16 give false; any other code (including LTE and newer) gives true.
        switch (telephonyManager.getNetworkType()) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
                return false;
            case 5:
                return true;
            case 6:
                return true;
            case 7:
                return false;
            case 8:
                return true;
            case 9:
                return true;
            case 10:
                return true;
            case 11:
                return false;
            case 12:
                return true;
            case 13:
                return true;
            case 14:
                return true;
            case 15:
                return true;
            case 16:
                return false;
            default:
                return true;
        }

    }

    /**
     * Walks interfaces and their addresses in the order the platform enumerates them and returns
     * the first non-loopback address, which may be IPv4 or IPv6. Returns null when every address
     * is loopback or any exception occurs.
     */
    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> eit = en.nextElement().getInetAddresses();
                while (eit.hasMoreElements()) {
                    InetAddress inetAddress = eit.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the device ID, or an empty string when the telephony service or READ_PHONE_STATE is
     * missing, getDeviceId throws, or the ID is empty, "0" or fifteen zeros.
     */
    public static String getIMEI(Context context) {
        String yodo1Imei = "";
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return yodo1Imei;
        }
        if (!Yodo1PermissonUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return yodo1Imei;
        }
        try {
            String imei = telephonyManager.getDeviceId();
            YLog.d("Android Q \u9002\u914d\u65e0\u6cd5\u83b7\u53d6IMEI");
            if (TextUtils.isEmpty(imei) || "0".equals(imei) || "000000000000000".equals(imei)) {
                return yodo1Imei;
            }
            return imei;
        } catch (Exception e) {
            return yodo1Imei;
        }
    }

    /**
     * Unlike getIMEI, a missing telephony service or READ_PHONE_STATE gives null, while an empty,
     * "0" or all-zero ID or an exception gives an empty string; callers must handle both.
     */
    public static String getIMSI(Context context) {
        String yodo1Imsi = "";
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        if (!Yodo1PermissonUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        }
        try {
            String imsi = telephonyManager.getDeviceId();
            YLog.d("Android Q \u9002\u914d\u65e0\u6cd5\u83b7\u53d6IMSI");
            if (TextUtils.isEmpty(imsi) || "0".equals(imsi) || "000000000000000".equals(imsi)) {
                return yodo1Imsi;
            }
            return imsi;
        } catch (Exception e) {
            return yodo1Imsi;
        }
    }

    /**
     * Returns "NETWORKTYPE_INVALID" when the connectivity service or ACCESS_NETWORK_STATE is
     * missing or nothing is connected, and "wifi" for a WIFI link. Any other non-mobile type gives
     * "". A mobile link gives "wap" when a system default proxy host is set, else "3g" or "2g"
     * from isThirdGenNetwork.
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo activeNetworkInfo;
        String strNetworkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null || !Yodo1PermissonUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            activeNetworkInfo = null;
        } else {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return "NETWORKTYPE_INVALID";
        }
        String type = activeNetworkInfo.getTypeName();
        if ("WIFI".equalsIgnoreCase(type)) {
            return "wifi";
        }
        if (!"MOBILE".equalsIgnoreCase(type)) {
            return strNetworkType;
        }
        if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
            return isThirdGenNetwork(context) ? "3g" : "2g";
        } else {
            return "wap";
        }
    }

    /**
     * Maps the label from getNetWorkType to a code: wifi 100, 2g 2, 3g 3, 4g 4, 5g 5. Any other
     * label, including "wap", "" and "NETWORKTYPE_INVALID", gives 0.
     */
    public static int getNetworkType(Context context) {
        int mNetWorkType = 0;
        String netWorkTypeName = Yodo1OperatorUtils.getNetWorkType(context);
        char c = 65535;
        // Switches on String.hashCode and confirms with equals, since different strings can share
        // a hash; unmatched labels keep c at 65535 and reach the default. Example: "2g" hashes to
        // 50*31+103 = 1653, sets c to 2, and the second switch returns 2.
        switch (netWorkTypeName.hashCode()) {
            case 1653:
                if (netWorkTypeName.equals("2g")) {
                    c = 2;
                    break;
                }
                break;
            case 1684:
                if (netWorkTypeName.equals("3g")) {
                    c = 1;
                    break;
                }
                break;
            case 1715:
                if (netWorkTypeName.equals("4g")) {
                    c = 3;
                    break;
                }
                break;
            case 1746:
                if (netWorkTypeName.equals("5g")) {
                    c = 4;
                    break;
                }
                break;
            case 3649301:
                if (netWorkTypeName.equals("wifi")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return 100;
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                return mNetWorkType;
        }
    }

    /**
     * Logs an error and always returns CHANNEL_ID_default (0); the context is not read.
     */
    public static int getOperatorType(Context context) {
        YLog.e("getSIM,getOperatorType,\u4e0d\u518d\u652f\u6301,\u4e00\u5f8b\u4e3a0\u3002");
        return CHANNEL_ID_default;
    }

    /**
     * Returns the first five characters of the subscriber ID when it is non-empty and a SIM is
     * present, else null. The ID is read from the static imsi field, so without permission a call
     * can still return the prefix of an ID read by an earlier call.
     */
    public static String getProvidersName(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && Yodo1PermissonUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            imsi = telephonyManager.getSubscriberId();
        }
        Log.i("Yodo1OperatorUtils", "IMSI == " + imsi);
        if (imsi != null && imsi.length() >= 1 && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            return imsi.substring(0, 5);
        }
        return null;
    }
}
