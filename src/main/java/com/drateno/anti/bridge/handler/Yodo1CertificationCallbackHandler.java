/*
 * Relays the result of a certification check to Unity. invoke forwards any proxied call named
 * onResult to onResult, which reads the integer value of the EventAction argument by reflection
 * and posts {"result_type":8003,"event_action":n} through UnityYodo1Tools to the game object and
 * callback given at construction.
 */
package com.drateno.anti.bridge.handler;

import android.annotation.SuppressLint;
import android.util.Log;

import com.drateno.anti.bridge.constants.Yodo1AntiBridgeConstants;
import com.drateno.anti.bridge.constants.Yodo1AntiBridgeConstants.JsonDataKey;
import com.drateno.anti.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * You should not modify this class !!!
 */
public class Yodo1CertificationCallbackHandler implements InvocationHandler {

    private String mGameObjectName;
    private String mCallbackName;

    /**
     * Matched by name alone; the proxied onResult is expected to pass the EventAction as its first
     * argument.
     */
    private static final String METHOD_ON_RESULT = "onResult";

    public Yodo1CertificationCallbackHandler(String gameObjectName, String callbackName) {
        this.mGameObjectName = gameObjectName;
        this.mCallbackName = callbackName;
    }

    /**
     * Public, unlike the other handlers' builders, so it can also be called directly with an
     * EventAction.
     */
    @SuppressLint("LongLogTag")
    public void onResult(Object obj) {
        // Stays 0 if the EventAction class cannot be loaded, obj is not of that type, or value()
        // throws; the message is still sent.
        int eventAction = 0;
        try {
            Class eventActionClazz = Class.forName("com.drateno.anti.helper.Yodo1AntiAddictionEvent$EventAction");
            final Method valueMethod = eventActionClazz.getMethod("value");
            eventAction = (int) valueMethod.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        // No state flag is sent; the outcome is carried only by event_action.
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_CERTIFICATION);
        mResultMap.put(JsonDataKey.RESULT_EVENT_ACTION, eventAction);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1AntiBridgeConstants.TAG, "verifyCertificationInfo -> onResult : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.d(Yodo1AntiBridgeConstants.TAG, method.getName());
        if (method.getName().equals(METHOD_ON_RESULT)) {
            onResult(args[0]);
        }
        return null;
    }
}
