/*
 * Sends a custom analytics event to an analytics class located by reflection at run time, packing
 * the ad placement code, result and type into a map.
 */
package com.drateno.advert.utils;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtils {

    /**
     * @param key        事件名称
     * @param advertCode 广告位 code
     * @param result     广告状态
     * @param type       区分广告类型
     */
    public static void reportCustomEvent(Context context, String key, String advertCode, String result, String type) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("AdvertCode", advertCode);
        map.put("Result", result);
        map.put("Type", type);
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        try {
            Class<?> AnalyzeClass = Class.forName(className);
            // The lookup needs a public method taking exactly a String and a Map, and newInstance
            // needs a public no-argument constructor; any failure there or inside the call is
            // caught and only logged, so the event is dropped.
            Method DataCollection = AnalyzeClass.getMethod("onCustomEventAppsflyer", new Class[]{String.class, Map.class});
            Object AnalyzeObject = AnalyzeClass.newInstance();
            DataCollection.invoke(AnalyzeObject, new Object[]{key, map});
        } catch (Exception e) {
            YLog.d("[AppsflyerUtils] com.drateno.analytics.helper.Yodo1AnalyticsHelper was not found");
            YLog.d("[AppsflyerUtils] ", e);
            return;
        }
    }
}
