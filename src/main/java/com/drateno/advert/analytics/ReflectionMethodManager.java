/*
 * Sends analytics calls to external analytics classes that are looked up by name through
 * reflection, so this code compiles and runs whether or not those classes are on the classpath.
 * init stores the Context, passes the three privacy flags and then calls initSDK. trackCustomEvent
 * adds app identity fields and online-configured report fields to the payload, turns it into a
 * string map and calls onCustomEvent. Every reflective call creates a fresh instance through the
 * no-argument constructor, and every failure is logged, never thrown. The shared static Context
 * links the two paths: events are dropped silently until init has stored it.
 */
package com.drateno.advert.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.utils.OnlineConfigUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点上传工具：反射方式
 */
public class ReflectionMethodManager
{
    /**
     * Null until init succeeds; trackCustomEvent checks it and uses it to read app key, package
     * name and SDK values.
     */
    private static Context context;

    public static void init(Context context,String key,Yodo1Privacy yodo1Privacy){
        YLog.d("[ReflectionMethodManager] ", "initAnalyticsCore...");
        // Returning here leaves the Context unset, so every later trackCustomEvent call is dropped
        // as well.
        if (context == null || TextUtils.isEmpty(key))
            return;

        ReflectionMethodManager.context = context;
        // Privacy flags are applied before initSDK, each through its own reflective call and new
        // instance; a null privacy object skips all three.
        if(yodo1Privacy != null){
            applyUserConsent(yodo1Privacy.isHasUserConsent());//USER_CONSENT
            applyUnderAgeOfConsent(yodo1Privacy.isAgeRestrictedUser());//AGE_RESTRICTED_USER
            applyDoNotSell(yodo1Privacy.isDoNotSell());//DO_NOT_SELL
        }

        try {
            Class cls = Class.forName("com.drateno.analytics.open.Yodo1Analytics");
            Method m = cls.getMethod("initSDK", Context.class, String.class);
            // A new instance per call works only if the target class keeps its state outside the
            // instance.
            Object obj = cls.newInstance();
            m.invoke(obj, context, key);
        } catch (ClassNotFoundException e) {
            YLog.d("[ReflectionMethodManager] ", "Class not found exception, " + "com.drateno.analytics.open.Yodo1Analytics");
        } catch (NoSuchMethodException e) {
            YLog.d("[ReflectionMethodManager] ", "No such method exception, " + "com.drateno.analytics.open.Yodo1Analytics" + " " + "initSDK");
        } catch (Exception e) {
            YLog.d("[ReflectionMethodManager] ", e);
        }
    }

    public static void trackCustomEvent(String eventName,JSONObject jobData){
        YLog.d("[ReflectionMethodManager] ", "trackAnalyticsCore...");
        // Events are dropped without logging the reason when init has not stored a Context, the
        // name is empty or the payload is null.
        if (context == null || TextUtils.isEmpty(eventName) || jobData == null)
            return;

        try {
            // The "" + concatenation turns a null result into the text "null" instead of removing
            // the key. The caller's JSONObject is changed in place.
            jobData.put("gameKey", "" + OnlineConfigUtils.getAppKey(context));
            jobData.put("gameBundleId", "" + YAppUtils.getPackageName(context));
            jobData.put("sdkType", "" + Yodo1SdkUtils.getSdkType(context));
            jobData.put("sdkVersion", "" + Yodo1SdkUtils.getSdkVersion(context));
            jobData.put("publishChannelCode", "" + Yodo1SdkUtils.getPublishCode(context));
        } catch (Exception e) {
            YLog.d("[ReflectionMethodManager] ", e);
        }

        // Report fields are added after the identity fields, so a configured key such as "gameKey"
        // replaces the value set above.
        addReportFields(jobData);
        // 上传打点
        Map<String, Object> map = ReflectionMethodManager.toStringMap(jobData);
        YLog.d("[ReflectionMethodManager] ", map.toString());

        try {
            Class cls = Class.forName("com.drateno.analytics.open.Yodo1Analytics");
            Method m = cls.getMethod("onCustomEvent", String.class, Map.class);
            Object obj = cls.newInstance();
            // Sends a map of strings, not the JSONObject, to the analytics entry point.
            m.invoke(obj, eventName, map);
        } catch (ClassNotFoundException e) {
            YLog.d("[ReflectionMethodManager] ", "Class not found exception, " + "com.drateno.analytics.open.Yodo1Analytics");
        } catch (NoSuchMethodException e) {
            YLog.d("[ReflectionMethodManager] ", "No such method exception, " + "com.drateno.analytics.open.Yodo1Analytics" + " " + "onCustomEvent");
        } catch (Exception e) {
            YLog.d("[ReflectionMethodManager] ", e);
        }
    }

    private static void addReportFields(JSONObject jobData) {
        // Expects an array of objects like {"key": "channel", "value": "x"}; a null array adds
        // nothing.
        JSONArray mReportFields = Yodo1OnlineConfig.getInstance().getReportFields();
        if (null == mReportFields)
            return;
        for (int i = 0; i < mReportFields.length(); i++) {
            try {
                JSONObject columData = mReportFields.getJSONObject(i);
                String key = columData.has("key") ? columData.getString("key") : null;
                // A missing "value" gives null, and org.json's put with null removes the key, so
                // such an entry deletes any field of that name already in the payload.
                String value = columData.has("value") ? columData.getString("value") : null;
                if (!TextUtils.isEmpty(key)) {
                    jobData.put(key, value);
                }
            } catch (JSONException e) {
                // A bad entry is skipped and the loop goes on with the next index.
                e.printStackTrace();
            }
        }
    }

    private static void applyUserConsent(boolean value){
        try {
            Class cls = Class.forName("com.drateno.analytics.open.Yodo1Analytics");
            Method m = cls.getMethod("setUserConsent", boolean.class);
            Object obj = cls.newInstance();
            m.invoke(obj, value);
        } catch (ClassNotFoundException e) {
            YLog.d("[ReflectionMethodManager] ", "Class not found exception, " + "com.drateno.analytics.open.Yodo1Analytics");
        } catch (NoSuchMethodException e) {
            YLog.d("[ReflectionMethodManager] ", "No such method exception, " + "com.drateno.analytics.open.Yodo1Analytics" + " " + "setUserConsent");
        } catch (Exception e) {
            YLog.d("[ReflectionMethodManager] ", e);
        }
    }
    private static void applyUnderAgeOfConsent(boolean value){
        try {
            Class cls = Class.forName("com.drateno.analytics.open.Yodo1Analytics");
            Method m = cls.getMethod("setTagForUnderAgeOfConsent", boolean.class);
            Object obj = cls.newInstance();
            m.invoke(obj, value);
        } catch (ClassNotFoundException e) {
            YLog.d("[ReflectionMethodManager] ", "Class not found exception, " + "com.drateno.analytics.open.Yodo1Analytics");
        } catch (NoSuchMethodException e) {
            YLog.d("[ReflectionMethodManager] ", "No such method exception, " + "com.drateno.analytics.open.Yodo1Analytics" + " " + "setTagForUnderAgeOfConsent");
        } catch (Exception e) {
            YLog.d("[ReflectionMethodManager] ", e);
        }
    }

    private static void applyDoNotSell(boolean value){
        try {
            Class cls = Class.forName("com.drateno.analytics.open.Yodo1Analytics");
            Method m = cls.getMethod("setDoNotSell", boolean.class);
            Object obj = cls.newInstance();
            m.invoke(obj, value);
        } catch (ClassNotFoundException e) {
            YLog.d("[ReflectionMethodManager] ", "Class not found exception, " + "com.drateno.analytics.open.Yodo1Analytics");
        } catch (NoSuchMethodException e) {
            YLog.d("[ReflectionMethodManager] ", "No such method exception, " + "com.drateno.analytics.open.Yodo1Analytics" + " " + "setDoNotSell");
        } catch (Exception e) {
            YLog.d("[ReflectionMethodManager] ", e);
        }
    }

    /**
     * getString converts non-string values to text, e.g. adClick true becomes "true" and
     * adLoadTime 1200 becomes "1200"; a value that cannot be read is stored as null.
     */
    private static Map<String, Object> toStringMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            String value = null;
            try {
                value = object.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Uses a different class from the event methods and needs no Context, so it can be called
     * before init.
     */
    public static void trackAppQuit() {
        YLog.d("[ReflectionMethodManager] ", "trackAppQuit...");

        try {
            Class cls = Class.forName("com.drateno.sensor.Yodo1Sensor");
            Method m = cls.getMethod("trackAppQuit");
            Object obj = cls.newInstance();
            m.invoke(obj);
        } catch (ClassNotFoundException e) {
            YLog.d("[ReflectionMethodManager] ", "Class not found exception, " + "com.drateno.sensor.Yodo1Sensor");
        } catch (NoSuchMethodException e) {
            YLog.d("[ReflectionMethodManager] ", "No such method exception, " + "com.drateno.sensor.Yodo1Sensor" + " " + "trackAppQuit");
        } catch (Exception e) {
            YLog.d("[ReflectionMethodManager] ", e);
        }
    }

    /**
     * Same reflective pattern as trackAppQuit, calling the no-argument trackAppStartup on a new
     * instance.
     */
    public static void trackAppStartup() {
        YLog.d("[ReflectionMethodManager] ", "trackAppStartup...");

        try {
            Class cls = Class.forName("com.drateno.sensor.Yodo1Sensor");
            Method m = cls.getMethod("trackAppStartup");
            Object obj = cls.newInstance();
            m.invoke(obj);
        } catch (ClassNotFoundException e) {
            YLog.d("[ReflectionMethodManager] ", "Class not found exception, " + "com.drateno.sensor.Yodo1Sensor");
        } catch (NoSuchMethodException e) {
            YLog.d("[ReflectionMethodManager] ", "No such method exception, " + "com.drateno.sensor.Yodo1Sensor" + " " + "trackAppStartup");
        } catch (Exception e) {
            YLog.d("[ReflectionMethodManager] ", e);
        }
    }
}
