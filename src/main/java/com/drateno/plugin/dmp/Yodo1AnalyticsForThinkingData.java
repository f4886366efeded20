/*
 * Adapts the analytics plugin lifecycle to YTrack. It initializes YTrack at application start when
 * a stored privacy-consent flag is set, and again on every activity creation. Login and logout map
 * to YTrack's login calls plus a user profile, and events are sent as a name with JSON properties.
 * Most lifecycle hooks are left empty.
 */
package com.drateno.plugin.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.base.Yodo1BaseApplication;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Yodo1AnalyticsForThinkingData extends AdapterAnalyzeBase {

    @Override
    public void onApplicationCreate(Application application) {
        // The application-level init runs only when the boolean stored under
        // "YODO1Splash_PRIVACY_DIALOG_AGREED" is true; otherwise the first init happens in
        // onActivityCreate.
        if (YSharedPreferences.getBoolean(application, "YODO1Splash_PRIVACY_DIALOG_AGREED")) {
            YTrack.init(application);
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Yodo1BaseApplication.testInit runs only when YLog debug mode is off; YTrack.init then
        // runs unconditionally for every created activity.
        if (!YLog.isOnDebug()) {
            Yodo1BaseApplication.testInit(activity);
        }
        YTrack.init(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }


    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onSplashOnCreate(Activity activity) {

    }

    @Override
    public void onSplashRestart(Activity activity) {

    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void login(User user) {
        YLog.i("[Yodo1AnalyticsForThinkingData]", "login user:" + user);
        if (user != null) {
            // An empty player id skips the login call, but the profile below is still sent.
            if (!TextUtils.isEmpty(user.getPlayerId())) {
                YTrack.login(user.getPlayerId());
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(user.toJson());
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    Object next = jsonObject.get(iterator.next());
                    // Drops properties whose value is JSON null, an empty string, or the same
                    // object as the boxed Integer 0, so such fields are not written to the
                    // profile.
                    if (next == JSONObject.NULL || next == Integer.valueOf(0) || "".equals(next)) {
                        iterator.remove();
                    }
                }
                YLog.i("[Yodo1AnalyticsForThinkingData]", "login2 user:" + user);
                // Receives the filtered object; if the user's toJson is not valid JSON, the
                // exception above is logged and no profile is sent.
                YTrack.profileSet(jsonObject);
            } catch (Exception e) {
                YLog.i("[Yodo1AnalyticsForThinkingData]", e);
            }
        }
    }

    @Override
    public void logout() {
        YLog.i("[Yodo1AnalyticsForThinkingData]", "logout");
        YTrack.loginOut();
    }

    @Override
    public void onEvent(Context context, int eventId, HashMap<String, Object> param) {
        YLog.i("[Yodo1AnalyticsForThinkingData]", "onEvent:" + eventId + " param:" + param);
        JSONObject params = null;
        if (param != null) {
            // The numeric id becomes the event name as text, so 1001 becomes "1001"; a null map is
            // sent as an empty JSON object.
            String s = eventId + "";
            params = new JSONObject(param);
            YTrack.track(s, params);
        } else {
            String s = eventId + "";
            params = new JSONObject();
            YTrack.track(s, params);
        }
    }


    @Override
    public void onEvent(Context context, String eventId, HashMap<String, Object> param) {
        YLog.i("[Yodo1AnalyticsForThinkingData]", "onEvent:" + eventId + " param:" + param);
        JSONObject params = null;
        if (param != null) {
            params = new JSONObject(param);
        } else {
            params = new JSONObject();
        }
        // Same as the int overload: a null map becomes an empty property object.
        YTrack.track(eventId, params);
    }

    @Override
    public String getAnalyzeCode() {
        return "ThinkingData";
    }

    @Override
    public String getAdapterVersion() {
        return "3.0.0";
    }

    @Override
    public String getSdkVersion() {
        // Reports the adapter version string as the SDK version too.
        return getAdapterVersion();
    }

}
