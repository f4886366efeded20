package com.drateno.anti.bridge.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.drateno.anti.bridge.constants.Yodo1AntiBridgeConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls Unity's static UnitySendMessage by reflection, so this class loads without a compile-time
 * dependency on the Unity player.
 */
public class UnityYodo1Tools {
    private static final String UNITY_MSG_METHOD = "UnitySendMessage";
    private static final String UNITY_MSG_CLAZZ = "com.unity3d.player.UnityPlayer";

    /**
     * Cached after the first successful lookup; while it stays null, every send retries the
     * lookup.
     */
    private static Method mMethod = null;

    /**
     * Initialise for wrapped Unity's "UnitySendMessage" method.
     */
    private static void initialise() {
        try {
            final Class unityMsgClazz = Class.forName(UNITY_MSG_CLAZZ);
            // UnitySendMessage takes three Strings, so the exact parameter types are required for
            // getMethod to find it.
            mMethod = unityMsgClazz.getMethod(UNITY_MSG_METHOD, String.class, String.class, String.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            mMethod = null;
            e.printStackTrace();
        }
    }

    /**
     * Wrapped Unity's "UnitySendMessage" method.
     *
     * @param gameObject game object that receives the message.
     * @param method game call back method.
     * @param data data sent to the unity game, in JSON format.
     */
    @SuppressLint("LongLogTag")
    public static void unitySendMessage(String gameObject, String method, String data) {
        // Lazy lookup on first send; this is not synchronised, but concurrent callers only repeat
        // the same lookup.
        if (mMethod == null) {
            UnityYodo1Tools.initialise();
        }

        if (mMethod == null){
            Log.e(Yodo1AntiBridgeConstants.TAG, "initialise " + UNITY_MSG_METHOD + " failed ！");
        } else {
            try {
                // The target is static, so the receiver argument is null; any failure is printed
                // and the message is dropped.
                mMethod.invoke(null, gameObject, method, data);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
