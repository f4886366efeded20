/*
 * Static facade that forwards each call unchanged to the impublic() proxy, which is built on first
 * use. Every method except setPlaytimeNotifyTime also passes a target object name and a method
 * name, handed through as given.
 */
package com.drateno.bridge.api;

public class Yodo1ImpubicProtect {

    public static void indentifyUser(String user_id, String goObjName, String goMethodName) {
        Yodo1BridgeUtils.impublic().indentifyUser(user_id, goObjName, goMethodName);
    }

    public static void createImpubicProtectSystem(int channelId, String goObjName, String goMethodName) {
        Yodo1BridgeUtils.impublic().createImpubicProtectSystem(channelId, goObjName, goMethodName);
    }

    public static void startPlaytimeKeeper(String goObjName, String goMethodName) {
        Yodo1BridgeUtils.impublic().startPlaytimeKeeper(goObjName, goMethodName);
    }

    /**
     * The value is forwarded as milliseconds with no range check, so zero or negative values reach
     * the implementation as given.
     */
    public static void setPlaytimeNotifyTime(long milliseconds) {
        Yodo1BridgeUtils.impublic().setPlaytimeNotifyTime(milliseconds);
    }

    /**
     * amount is forwarded as a double, without rounding or a sign check.
     */
    public static void verifyPaymentAmount(double amount, String goObjName, String goMethodName) {
        Yodo1BridgeUtils.impublic().verifyPaymentAmount(amount, goObjName, goMethodName);
    }

    public static void queryPlayerRemainingTime(String goObjName, String goMethodName) {
        Yodo1BridgeUtils.impublic().queryPlayerRemainingTime(goObjName, goMethodName);
    }

    public static void queryPlayerRemainingCost(String goObjName, String goMethodName) {
        Yodo1BridgeUtils.impublic().queryPlayerRemainingCost(goObjName, goMethodName);
    }

    public static void queryImpubicProtectConfig(String goObjName, String goMethodName) {
        Yodo1BridgeUtils.impublic().queryImpubicProtectConfig(goObjName, goMethodName);
    }
}
