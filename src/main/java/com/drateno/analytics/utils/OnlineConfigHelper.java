/*
 * Looks up an online config value, first under the key plus "_" and the device's country code,
 * then under the bare key if that result is empty or the literal "null".
 */
package com.drateno.analytics.utils;

import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import java.util.Locale;

public class OnlineConfigHelper {

    public static String getOnlineConfigParam(String key){
        YLog.i("call Yodo1AnalyticsLocal getOnlineConfigParams ...");
        // For example, key "reward" on a device whose locale country is "US" first asks for
        // "reward_US", passing "" as the default.
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(key+"_"+Locale.getDefault().getCountry(),"");
        if (TextUtils.isEmpty(value)||"null".equals(value)){
            return Yodo1OnlineConfig.getInstance().getConfigParam(key,"");
        }
        return value;
    }
}
