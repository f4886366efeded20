/*
 * Maps rewarded-video callbacks from a dynamic proxy onto JSON messages for a Unity game object.
 * invoke dispatches by method name to close, show, show-failed or click builders, each tagging the
 * message with type 1003. The close callback carries a completion flag, which decides whether the
 * finish code or the close code is sent. Every message is logged and then passed with the stored
 * game object and callback names to UnityYodo1Tools.unitySendMessage.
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
 * MAS视频监听器
 */
public class VideoCallbackHandler implements InvocationHandler {

    /**
     * Fixed destination of every message: the Unity game object and its receiving method.
     */
    private String mGameObjectName;
    private String mCallbackName;

    /**
     * invoke compares method names to these strings exactly. The close name additionally requires
     * one Boolean argument.
     */
    private static final String METHOD_SHOW_SUCCESS = "onVideoShow";
    private static final String METHOD_SHOW_FAILED = "onVideoShowFailed";
    private static final String METHOD_SHOW_CLOSED = "onVideoClosed";
    private static final String METHOD_SHOW_CLICKED = "onVideoClicked";

    /**
     * Both values are stored without checks and reused for every callback.
     */
    public VideoCallbackHandler(String name, String callback) {
        this.mGameObjectName = name;
        this.mCallbackName = callback;
    }


    @SuppressLint("LongLogTag")
    private void onVideoClosed(boolean complete) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_REWARDED_VIDEO);
        if (complete) {
            mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_FINISH);
        } else {
            mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_CLOSE);
        }
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onVideoClosed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }


    @SuppressLint("LongLogTag")
    private void onVideoShow() {
        // Show maps to code 4: {"resulType":1003,"code":4}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_REWARDED_VIDEO);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_DISPLAY);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onVideoShow : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }


    @SuppressLint("LongLogTag")
    private void onVideoShowFailed(Object error) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_REWARDED_VIDEO);
        // Reports {"resulType":1003,"code":-1}. The error argument is not serialized.
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_DISPLAY_FAILED);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onVideoShowFailed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }


    @SuppressLint("LongLogTag")
    private void onVideoClicked() {
        // Click maps to code 2: {"resulType":1003,"code":2}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_REWARDED_VIDEO);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_CLICK);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onVideoClicked : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        // Logs every proxied method name before dispatch, matched or not.
        Log.d(Yodo1MasConstants.TAG, method.getName());
        // The close argument is unboxed from Boolean, so it must be a non-null Boolean. A close
        // call with any other argument count is not handled.
        if (method.getName().equals(METHOD_SHOW_CLOSED)&& objects.length == 1) {
            onVideoClosed((Boolean) objects[0]);
        } else if (method.getName().equals(METHOD_SHOW_SUCCESS)) {
            onVideoShow();
        } else if (method.getName().equals(METHOD_SHOW_FAILED) && objects.length == 1) {
            onVideoShowFailed(objects[0]);
        } else if (method.getName().equals(METHOD_SHOW_CLICKED)) {
            onVideoClicked();
        }
        // Null is returned regardless of which branch, if any, ran.
        return null;
    }
}
