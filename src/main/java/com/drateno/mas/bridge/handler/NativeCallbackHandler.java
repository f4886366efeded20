/*
 * Relays native ad callbacks from a dynamic proxy to a Unity game object as JSON strings. invoke
 * matches the called method's name against close, show, show-failed and click. The matching
 * builder writes native type 1005 and the event code into an ordered map, turns it into JSON, logs
 * it, and sends it through UnityYodo1Tools.unitySendMessage. The game object and callback names
 * are the only state and are set once in the constructor.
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

public class NativeCallbackHandler implements InvocationHandler {

    /**
     * Target of every message; both are handed unchanged to unitySendMessage.
     */
    private String mGameObjectName;
    private String mCallbackName;

    /**
     * Must match the listener's method names character for character, since invoke dispatches by
     * string comparison.
     */
    private static final String METHOD_SHOW_SUCCESS = "onNativeShow";
    private static final String METHOD_SHOW_FAILED = "onNativeShowFailed";
    private static final String METHOD_SHOW_CLOSED = "onNativeClosed";
    private static final String METHOD_SHOW_CLICKED = "onNativeClicked";

    /**
     * The handler keeps these two names for its whole lifetime; no setter changes them.
     */
    public NativeCallbackHandler(String name, String callback) {
        this.mGameObjectName = name;
        this.mCallbackName = callback;

    }

    @SuppressLint("LongLogTag")
    private void onNativeClosed() {
        // Close maps to code 0, so the message reads {"resulType":1005,"code":0}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_NATIVE);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_CLOSE);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onNativeClosed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }


    @SuppressLint("LongLogTag")
    private void onNativeShow() {
        // Show maps to the display code 4, for example {"resulType":1005,"code":4}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_NATIVE);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_DISPLAY);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onNativeShow : "+ msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }


    @SuppressLint("LongLogTag")
    private void onNativeShowFailed(Object error) {
        // Builds {"resulType":1005,"code":-1}. Nothing from the error argument is included.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_NATIVE);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_DISPLAY_FAILED);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onNativeShowFailed : "+ msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }


    @SuppressLint("LongLogTag")
    private void onNativeClicked() {
        // Click maps to code 2, giving {"resulType":1005,"code":2}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_NATIVE);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_CLICK);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onNativeClicked : "+ msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        // Each proxied call is logged by name before the checks below, whether or not it matches.
        Log.d(Yodo1MasConstants.TAG,method.getName());
        if (method.getName().equals(METHOD_SHOW_CLOSED)) {
            onNativeClosed();
        } else if (method.getName().equals(METHOD_SHOW_SUCCESS)) {
            onNativeShow();
        } else if (method.getName().equals(METHOD_SHOW_FAILED) && objects.length == 1) {
            onNativeShowFailed(objects[0]);
        } else if (method.getName().equals(METHOD_SHOW_CLICKED)) {
            onNativeClicked();
        }

        return null;
    }

}
