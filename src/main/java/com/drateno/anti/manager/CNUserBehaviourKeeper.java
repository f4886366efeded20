/*
 * Holds a lazily created singleton with no fields or behaviour; getInstance returns the same
 * object on each call.
 */
package com.drateno.anti.manager;

public class CNUserBehaviourKeeper {

    private static final String TAG = "[Yodo1AntiAddiction] [CNAntiAddictionHelper] ";

    private static CNUserBehaviourKeeper instance;

    private CNUserBehaviourKeeper() {

    }

    public static CNUserBehaviourKeeper getInstance() {
        if (instance == null) {
            instance = new CNUserBehaviourKeeper();
        }
        return instance;
    }

}
