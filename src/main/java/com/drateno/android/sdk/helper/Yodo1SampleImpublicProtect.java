/*
 * Every protection call is a no-op. No system is created, no limit is queried or checked, and no
 * game object callback is ever called, so a caller that waits for a result gets none.
 */
package com.drateno.android.sdk.helper;

import com.drateno.bridge.interfaces.Yodo1ImpubicProtectInterface;

/**
 * Fallback of the bridge when its Yodo1ImpubicProtectInterface target cannot be loaded: does nothing, answers null/false.
 */
public class Yodo1SampleImpublicProtect implements Yodo1ImpubicProtectInterface {

    @Override
    public void createImpubicProtectSystem(int type, String gameObjcetName, String callbackName) {}

    /**
     * The notify time is not stored.
     */
    @Override
    public void setPlaytimeNotifyTime(long minute) {}

    @Override
    public void queryImpubicProtectConfig(String gameObjcetName, String callbackName) {}

    @Override
    public void queryPlayerRemainingCost(String gameObjcetName, String callbackName) {}

    @Override
    public void queryPlayerRemainingTime(String gameObjcetName, String callbackName) {}

    /**
     * The amount is never checked, and no pass or fail is reported.
     */
    @Override
    public void verifyPaymentAmount(double amount, String gameObjcetName, String callbackName) {}

    @Override
    public void indentifyUser(String userID, String gameObjcetName, String callbackName) {}

    /**
     * No playtime keeper starts, so no playtime events follow.
     */
    @Override
    public void startPlaytimeKeeper(String gameObjcetName, String callbackName) {}
}
