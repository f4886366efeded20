/*
 * Reads switches and values from the Yodo1OnlineConfig singleton. getYodo1OnlineConfigParams
 * prefers a variant of the key suffixed with the device country. The three name-verification
 * checks each read one key and treat only the text "on" as enabled.
 */
package com.drateno.android.sdk.utils;

import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import java.util.Locale;

public class YOnlineConfigUtils {

    private static final String nameVerified = "Platform_NameVerified_Switch";
    /**
     * Keys of the online, forced and user-center name-verification switches read below.
     */
    private static final String nameVerified_online = "Platform_NameVerified_Switch_Online";
    private static final String nameVerified_force = "Platform_NameVerified_Switch_Force";
    private static final String nameVerified_real = "Platform_NameVerified_Switch_Real";

    /**
     * 获取Yodo1OnlineConfig参数，优先使用带国家后缀的key
     */
    public static String getYodo1OnlineConfigParams(String key) {
        YLog.d("call Yodo1AnalyticsLocal getOnlineConfigParams ...");
        String local = Locale.getDefault().getCountry();
        // The country comes from the JVM default locale, so key "Foo" with country "CN" looks up
        // "Foo_CN" first.
        String keyValue_local = key + "_" + local;
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(keyValue_local, "");
        // Both an empty value and the literal text "null" count as missing and fall back to the
        // plain key.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            value = Yodo1OnlineConfig.getInstance().getConfigParam(key, "");
        }
        return value;
    }

    /**
     * 获取在线参数是否开启强制实名认证
     */
    public static boolean isForceTrunOnNameVerified(){
        // A missing key defaults to "off"; the value is trimmed and lowercased, so " ON " also
        // enables the switch.
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(nameVerified_force, "off");
        YLog.d("Drateno, 是否开启强制实名认证： " + value);
        if (!TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()))) {
            //可以实名认证
            return true;
        }
        return false;
    }

    /**
     * 获取在线参数是否开启联网实名认证
     */
    public static boolean isTrunOnNameVerifiedOnline() {
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(nameVerified_online, "off");
        YLog.d("Drateno, 是否开启联网实名认证： " + value);
        return !TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     * 获取在线参数是否开启用户中心实名认证
     */
    public static boolean isTrunOnRealNameVerified() {
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(nameVerified_real, "off");
        YLog.d("Drateno, 是否开启用户中心实名认证： " + value);
        return !TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()));
    }
}
