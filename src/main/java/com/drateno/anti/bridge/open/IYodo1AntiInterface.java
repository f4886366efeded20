/*
 * Declares the anti-addiction operations that Yodo1AntiAdapter wraps in a dynamic proxy and that
 * Yodo1AntiAddiction forwards its static calls to.
 */
package com.drateno.anti.bridge.open;

import android.app.Activity;

public interface IYodo1AntiInterface {

    /**
     * Overload without antiByServerVerify; the static facade calls whichever one matches its own
     * overload.
     */
    void Init(Activity activity, String gameCode, String dmpType, String channel, String extra);

    /**
     * 初始化
     */
    void Init(Activity activity, String gameCode, String antiByServerVerify, String dmpType, String channel, String extra);

    /**
     * 实名认证
     */
    void VerifyCertificationInfo(String name, String identity, String verificationData);

    int getAge();


    /**
     * 用户上线
     */
    void Online(String userId, String type);

    /**
     * 用户下线
     */
    void Offline(String userId, String type);


    /**
     * 上报支付信息
     */
    void VerifyPurchase(double purchaseAmount, String productID, String orderID, String currency);


    void ReportProductReceipt(String inAppPurchaseData);


    boolean IsGuestUser();
}
