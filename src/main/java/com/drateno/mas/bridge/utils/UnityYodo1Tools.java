package com.drateno.mas.bridge.utils;

import android.util.Log;

import com.drateno.mas.bridge.constants.Yodo1MasConstants;

import java.lang.reflect.Method;

/**
 * Sends a message to Unity through UnityPlayer.UnitySendMessage, found by reflection, so the
 * bridge loads without the Unity player at compile time.
 */
public class UnityYodo1Tools {

    private static Method sendMessage;

    public static void unitySendMessage(String gameObject, String method, String data) {
        try {
            // The method is looked up once and cached. A failed lookup stays null and is tried
            // again on the next call.
            if (sendMessage == null) {
                sendMessage = Class.forName("com.unity3d.player.UnityPlayer")
                        .getMethod("UnitySendMessage", String.class, String.class, String.class);
            }
            sendMessage.invoke(null, gameObject, method, data);
        } catch (Exception e) {
            // Any failure, such as no Unity player being present, is only logged and the message
            // is dropped.
            Log.e(Yodo1MasConstants.TAG, "UnitySendMessage failed: " + e);
        }
    }
}
