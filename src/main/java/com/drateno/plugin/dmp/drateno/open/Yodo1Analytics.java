package com.drateno.plugin.dmp.drateno.open;

import android.app.Activity;

import com.drateno.plugin.dmp.drateno.helper.Yodo1AnalyticsManage;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;

/**
 * Static entry to the SDK's own analytics server (ad events).
 */
public class Yodo1Analytics {

    public static void initSDK(Activity activity, String appKey) {
        YLog.d("[Yodo1Analytics] initSDK ...");
        Yodo1AnalyticsManage.getInstance().initSDK(activity, appKey);
    }

    public static void onEvent(String eventId, String advertCode, String result) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("AdvertCode", advertCode);
        map.put("Result", result);
        Yodo1AnalyticsManage.getInstance().onEvent(eventId, map);
    }
}
