package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine's player class (not the engine's code): it holds the engine's
 * current activity and, instead of delivering messages to game objects, prints each
 * UnitySendMessage and keeps it in {@link #sent} for tests to read.
 */
public class UnityPlayer {

    /**
     * Null until a test assigns it, unlike Unity.
     */
    public static Activity currentActivity;

    /** Every message sent, as printed; tests read and clear it. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + " " + method + " " + message;
        sent.add(line);
        System.out.println(line);
    }
}
