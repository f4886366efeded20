/*
 * Contract of eight void operations. Each takes a game-object name and a callback name, except
 * setPlaytimeNotifyTime, which takes only a long minute count.
 */
package com.drateno.bridge.interfaces;

public interface Yodo1ImpubicProtectInterface {
    void createImpubicProtectSystem(int type, String gameObjcetName, String callbackName);
    void setPlaytimeNotifyTime(long minute);
    void queryImpubicProtectConfig(String gameObjcetName, String callbackName);
    void queryPlayerRemainingCost(String gameObjcetName, String callbackName);
    void queryPlayerRemainingTime(String gameObjcetName, String callbackName);
    void verifyPaymentAmount(double amount, String gameObjcetName, String callbackName);
    void indentifyUser(String userID, String gameObjcetName, String callbackName);
    void startPlaytimeKeeper(String gameObjcetName, String callbackName);
}
