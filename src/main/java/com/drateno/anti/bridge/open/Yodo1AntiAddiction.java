/*
 * Static entry points for game code, each forwarding to the cached anti-addiction proxy from
 * Yodo1AntiAdapter. The Init overloads are meant to run first: they record the Application and
 * pass one argument to the adapter's log and debug JSON parser before initializing the
 * implementation.
 */
package com.drateno.anti.bridge.open;

import android.app.Activity;

import com.drateno.anti.bridge.adapter.Yodo1AntiAdapter;

/**
 * 渠道对外接口
 *
 */

public class Yodo1AntiAddiction {


    public static void Init(Activity activity, String gameCode, String dmpType, String channel, String extra) {
        // A null activity throws here before anything is initialized.
        Yodo1AntiAdapter.application = activity.getApplication();
        // The dmpType argument, not extra, is the string parsed as the log and debug JSON; a value
        // that is not JSON is only logged.
        Yodo1AntiAdapter.handleExtraAndDebug(dmpType);
        Yodo1AntiAdapter.anti2().Init(activity, gameCode, dmpType, channel,extra);
    }

    public static void Init(Activity activity, String gameCode, String antiByServerVerify, String dmpType, String channel, String extra) {
        Yodo1AntiAdapter.application = activity.getApplication();
        // In this overload antiByServerVerify is the string parsed for the log and debug flags.
        Yodo1AntiAdapter.handleExtraAndDebug(antiByServerVerify);
        Yodo1AntiAdapter.anti2().Init(activity, gameCode, antiByServerVerify, dmpType, channel, extra);
    }


    /**
     * 实名制认证
     *
     * @param userName   用户名
     * @param idcard     身份证
     * @param customData 数据
     */
    public static void VerifyCertificationInfo(String userName, String idcard, String customData) {
        Yodo1AntiAdapter.anti2().VerifyCertificationInfo(userName, idcard, customData);
    }


    /**
     * 获取 当前年龄
     *
     * @return 年龄;
     */
    public static int GetAge() {
        // anti() and anti2() return the same cached proxy, so GetAge reaches the same
        // implementation as the other calls.
        return Yodo1AntiAdapter.anti().getAge();
    }


    public static void Online(String uid, String token) {
        Yodo1AntiAdapter.anti2().Online(uid, token);

    }

    /**
     * 用户下线
     *
     * @param uid
     * @param token
     */
    public static void Offline(String uid, String token) {
        Yodo1AntiAdapter.anti2().Offline(uid, token);
    }


    /**
     * 上报支付信息
     *
     * @param purchaseAmount
     * @param productID
     * @param orderID
     * @param currency
     */
    public static void VerifyPurchase(double purchaseAmount, String productID, String orderID, String currency) {
        Yodo1AntiAdapter.anti2().VerifyPurchase(purchaseAmount, productID, orderID, currency);
    }


    public static void ReportProductReceipt(String inAppPurchaseData) {
        Yodo1AntiAdapter.anti2().ReportProductReceipt(inAppPurchaseData);
    }

    public static boolean IsGuestUser() {
        return Yodo1AntiAdapter.anti2().IsGuestUser();
    }

}
