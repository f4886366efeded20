/*
 * Turns banner ad callbacks, which arrive through a dynamic proxy, into JSON messages for a Unity
 * game object. invoke picks one of four private builders by the called method's name. Each builder
 * makes a two-field JSON object with banner type 1001 and an event code, logs it, and hands it to
 * UnityYodo1Tools.unitySendMessage together with the game object and callback names stored at
 * construction. Those two names are the handler's only state.
 */
package com.drateno.mas.bridge.handler;

import android.annotation.SuppressLint;
import android.util.Log;

import com.drateno.mas.bridge.constants.Yodo1MasConstants;
import com.drateno.mas.bridge.constants.Yodo1MasConstants.AdEventCode;
import com.drateno.mas.bridge.constants.Yodo1MasConstants.BridgeEventCode;
import com.drateno.mas.bridge.constants.Yodo1MasConstants.JsonDataKey;
import com.drateno.mas.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the handler behind a java.lang.reflect.Proxy. Listener methods are matched by name
 * string, so nothing links these constants to the proxied interface at compile time.
 */
public class BannerCallbackHandler implements InvocationHandler {
    private String mGameObjectName;
    private String mCallbackName;

    /**
     * These strings must equal the listener method names exactly. A call whose name matches none
     * of them is logged and then ignored.
     */
    private static final String METHOD_SHOW_SUCCESS = "onBannerShow";
    private static final String METHOD_SHOW_FAILED = "onBannerShowFailed";
    private static final String METHOD_SHOW_CLOSED = "onBannerClosed";
    private static final String METHOD_SHOW_CLICKED = "onBannerClicked";

    /**
     * Both names are passed unchanged to every unitySendMessage call: the Unity game object and
     * the method on it that receives the JSON.
     */
    public BannerCallbackHandler(String name, String callback) {
        this.mGameObjectName = name;
        this.mCallbackName = callback;
    }

    @SuppressLint("LongLogTag")
    private void onBannerClosed() {
        // The LinkedHashMap keeps the type ahead of the code, giving for example
        // {"resulType":1001,"code":0}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_BANNER);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_CLOSE);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onBannerClosed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onBannerShow() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_BANNER);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_DISPLAY);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onBannerShow : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onBannerShowFailed(Object error) {
        // Produces {"resulType":1001,"code":-1}. The message carries no detail from the error
        // argument.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_BANNER);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_DISPLAY_FAILED);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onBannerShowFailed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onBannerClicked() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_BANNER);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_CLICK);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onBannerClicked : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        // Every call through the proxy is logged by method name before dispatch, including calls
        // that match no branch.
        Log.d(Yodo1MasConstants.TAG, method.getName());
        if (method.getName().equals(METHOD_SHOW_CLOSED)) {
            onBannerClosed();
        } else if (method.getName().equals(METHOD_SHOW_SUCCESS)) {
            onBannerShow();
        } else if (method.getName().equals(METHOD_SHOW_FAILED) && objects.length == 1) {
            onBannerShowFailed(objects[0]);
        } else if (method.getName().equals(METHOD_SHOW_CLICKED)) {
            onBannerClicked();
        }
        // Returns null whichever branch ran.
        return null;
    }
}
