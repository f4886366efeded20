/*
 * Implements the anti-addiction interface with empty methods and fixed answers, so callers always
 * get a defined result. Init, verification, online/offline and purchase reports all do nothing.
 */
package com.drateno.android.sdk;

import android.app.Activity;

import com.drateno.anti.bridge.open.IYodo1AntiInterface;

/**
 * Fallback of the anti-addiction bridge when its implementation cannot be loaded: does nothing,
 * answers age -1 and not a guest.
 */
public class Yodo1SampleAnti implements IYodo1AntiInterface {

    @Override
    public void Init(Activity activity, String gameCode, String dmpType, String channel, String extra) {}

    @Override
    public void Init(Activity activity, String gameCode, String antiByServerVerify, String dmpType, String channel, String extra) {}

    @Override
    public void VerifyCertificationInfo(String name, String identity, String verificationData) {}

    @Override
    public int getAge() {
        // -1 is never a real age, so it marks the age as unknown.
        return -1;
    }

    @Override
    public void Online(String userId, String type) {}

    @Override
    public void Offline(String userId, String type) {}

    @Override
    public void VerifyPurchase(double purchaseAmount, String productID, String orderID, String currency) {}

    @Override
    public void ReportProductReceipt(String inAppPurchaseData) {}

    @Override
    public boolean IsGuestUser() {
        // Every player is reported as a registered user, never a guest.
        return false;
    }
}
