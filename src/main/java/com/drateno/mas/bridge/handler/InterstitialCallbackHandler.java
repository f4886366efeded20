/*
 * Turns interstitial ad callbacks, which arrive through a dynamic proxy, into JSON messages for a
 * Unity game object. invoke compares the called method's name against four constants and runs the
 * matching private builder. The builder puts interstitial type 1002 and an event code into an
 * ordered map, serialises it, logs it, and passes it to UnityYodo1Tools.unitySendMessage. The
 * target game object and callback names are fixed when the handler is constructed.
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
 * MAS插屏监听器
 */
public class InterstitialCallbackHandler implements InvocationHandler {

    /**
     * Destination of each message: the Unity game object name and the method name on it, used as
     * given in every unitySendMessage call.
     */
    private String mGameObjectName;
    private String mCallbackName;

    /**
     * Dispatch keys compared against Method.getName() in invoke. A listener method with any other
     * name produces only a log line.
     */
    private static final String METHOD_SHOW_SUCCESS = "onInterstitialShowSucceeded";
    private static final String METHOD_SHOW_FAILED = "onInterstitialShowFailed";
    private static final String METHOD_SHOW_CLOSED = "onInterstitialClosed";
    private static final String METHOD_SHOW_CLICKED = "onInterstitialClicked";

    /**
     * No check is made on either name; whatever is passed is forwarded to Unity as is.
     */
    public InterstitialCallbackHandler( String name, String callback) {
        this.mGameObjectName = name;
        this.mCallbackName = callback;
    }

    @SuppressLint("LongLogTag")
    private void onInterstitialClosed() {
        // Close event: yields {"resulType":1002,"code":0}, with the insertion order of the
        // LinkedHashMap keeping the type first.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_INTERSTITIAL);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_CLOSE);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onInterstitialClosed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onInterstitialShowSucceeded() {
        // Successful show maps to the display code, so the message is {"resulType":1002,"code":4}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_INTERSTITIAL);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_DISPLAY);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onInterstitialShowSucceeded : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onInterstitialShowFailed(Object error) {
        // Failure is reported as code -1, {"resulType":1002,"code":-1}. The error argument is not
        // written into the JSON.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_INTERSTITIAL);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_DISPLAY_FAILED);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onInterstitialShowFailed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onInterstitialClicked() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_INTERSTITIAL);
        mResultMap.put(JsonDataKey.RESULT_CODE_KEY, AdEventCode.ADVERT_EVENT_CLICK);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onInterstitialClicked : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        // Logs the raw method name first, so calls that no branch handles still show up in the
        // log.
        Log.d(Yodo1MasConstants.TAG,method.getName());
        if(method.getName().equals(METHOD_SHOW_CLOSED)){
            onInterstitialClosed();
        }else if(method.getName().equals(METHOD_SHOW_SUCCESS)){
            onInterstitialShowSucceeded();
        }else if(method.getName().equals(METHOD_SHOW_FAILED)&&objects.length == 1){
            onInterstitialShowFailed(objects[0]);
        }else if(method.getName().equals(METHOD_SHOW_CLICKED)){
            onInterstitialClicked();
        }
        // Null is returned for every method name, handled or not.
        return null;
    }

}
