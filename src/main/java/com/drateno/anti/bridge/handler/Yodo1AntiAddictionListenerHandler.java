/*
 * Turns calls on a dynamic proxy of the anti-addiction listener into JSON messages for a Unity
 * game object. invoke routes each call by method name and argument count to one of three private
 * builders. Each builder fills a map keyed by JsonDataKey, serialises it and posts it through
 * UnityYodo1Tools to the game object and callback fixed at construction. The event object sent
 * with a time-limit notice is read by reflection.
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
public class Yodo1AntiAddictionListenerHandler implements InvocationHandler {

    private String mGameObjectName;
    private String mCallbackName;

    /**
     * Names the proxied listener's methods must carry; invoke compares them with Method.getName,
     * so a renamed listener method would have its events silently dropped.
     */
    private static final String METHOD_INIT_FINISH = "onInitFinish";
    private static final String METHOD_TIME_LIMIT_NOTIFY = "onTimeLimitNotify";
    private static final String METHOD_PLAYER_DISCONNECTION_NOTIFY = "onPlayerDisconnection";

    /**
     * Expected argument counts, checked together with the name so that a same-named method with a
     * different arity is not cast into the wrong parameters.
     */
    private static final int PARAM_INIT_FINISH_LEN = 2;
    private static final int PARAM_TIME_LIMIT_NOTIFY_LEN = 3;
    private static final int PARAM_TIME_PLAYER_DISCONNECTION_LEN = 2;

    public Yodo1AntiAddictionListenerHandler(String gameObjectName, String callbackName) {
        this.mGameObjectName = gameObjectName;
        this.mCallbackName = callbackName;
    }

    @SuppressLint("LongLogTag")
    private void onInitFinish(boolean isSuccessful, String errMsg) {
        // Example: a failed init with message timeout yields
        // {"result_type":8001,"state":false,"content":"timeout"}, with keys put into the linked
        // map in this order.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_INIT);
        mResultMap.put(JsonDataKey.RESULT_BOOL_KEY, isSuccessful);
        mResultMap.put(JsonDataKey.RESULT_CONTENT, errMsg);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1AntiBridgeConstants.TAG, "init -> onInitFinish : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onTimeLimitNotify(Object obj, String title, String content) {
        // Both stay 0 when a reflective step throws, for example when the event class is absent,
        // and Unity still receives the title and content.
        int eventAction = 0;
        int eventCode = 0;
        try {
            Class antiAddictionEventClazz = Class.forName("com.drateno.anti.helper.Yodo1AntiAddictionEvent");
            final Method getActionMethod = antiAddictionEventClazz.getMethod("getAction");
            final Method getEventCodeMethod = antiAddictionEventClazz.getMethod("getEventCode");
            // The action is an instance of the nested EventAction type, whose value() gives the
            // integer sent as event_action, while obj itself supplies getEventCode for event_code.
            Class eventActionClazz = Class.forName("com.drateno.anti.helper.Yodo1AntiAddictionEvent$EventAction");
            final Method valueMethod = eventActionClazz.getMethod("value");
            Object action = getActionMethod.invoke(obj);
            // Assigned one after the other, so if getEventCode fails eventAction keeps its read
            // value while eventCode stays 0.
            eventAction = (int) valueMethod.invoke(action);
            eventCode = (int) getEventCodeMethod.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_TIME_LIMIT);
        mResultMap.put(JsonDataKey.RESULT_EVENT_ACTION, eventAction);
        mResultMap.put(JsonDataKey.RESULT_EVENT_CODE, eventCode);
        mResultMap.put(JsonDataKey.RESULT_TITLE, title);
        mResultMap.put(JsonDataKey.RESULT_CONTENT, content);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1AntiBridgeConstants.TAG, "init -> onTimeLimitNotify : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onPlayerDisconnection(String title, String content) {
        // Sends result_type 8005 with only title and content; unlike the other two events it has
        // no state or event fields.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_PLAYER_DISCONNECTION);
        mResultMap.put(JsonDataKey.RESULT_TITLE, title);
        mResultMap.put(JsonDataKey.RESULT_CONTENT, content);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1AntiBridgeConstants.TAG, "init -> onPlayerDisconnection : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Every proxied call is logged by name, including ones that match no branch below.
        Log.d(Yodo1AntiBridgeConstants.TAG, method.getName());
        // Both name and argument count must match; any other call falls through to return null.
        if (method.getName().equals(METHOD_INIT_FINISH) && args.length == PARAM_INIT_FINISH_LEN) {
            onInitFinish((boolean) args[0], (String) args[1]);
        } else if (method.getName().equals(METHOD_TIME_LIMIT_NOTIFY) && args.length == PARAM_TIME_LIMIT_NOTIFY_LEN) {
            onTimeLimitNotify(args[0], (String) args[1], (String) args[2]);
        } else if (method.getName().equals(METHOD_PLAYER_DISCONNECTION_NOTIFY) && args.length == PARAM_TIME_PLAYER_DISCONNECTION_LEN) {
            onPlayerDisconnection((String) args[0], (String) args[1]);
        }
        return null;
    }
}
