/*
 * Routes purchase, discount purchase, subscription query, restore and verify requests from Unity
 * to Yodo1Purchase, using the Activity held by UnityYodo1SDK. Every entry point first stores the
 * Unity game object name and callback name in static fields of UnityYodo1Payment, and only then
 * checks for an Activity. The two purchase methods map the integer payType to a PayType value. If
 * the call into Yodo1Purchase throws, they send a failure result straight to Unity through
 * UnityYodo1SDK.unitySendMessage.
 */
package com.drateno.android.sdk.unity.local;

import android.app.Activity;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.open.Yodo1Purchase;
import com.drateno.android.sdk.unity.UnityYodo1Payment;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.sdk.kit.YLog;

public class UnityYodo1PaymentLocal {


    public UnityYodo1PaymentLocal(){

    }


    /**
     * 调用购买流程
     *
     * @param productId 商品ID
     * @param payType   购买类型 1 微信, 2 支付宝, 4 运营商, 其他为渠道
     * @param extra     附加参数
     */
    public static void purchase(String productId, int payType, String extra, String gameObjcetName, String callbackName) {
        YLog.i("Yodo1SDK, Unity call Android Local --- purchase ...");
        // The names are stored before the Activity check, so they are replaced even when no
        // purchase is started.
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;

        // With a null Activity nothing throws and nothing is sent, so Unity gets no callback from
        // this method.
        Activity activity = UnityYodo1SDK.getActivity();
        try {

            if (activity != null) {
                // Any code other than 1, 2 or 4 stays channel; for example, payType 0 or 3 becomes
                // PayType.channel.
                PayType type = PayType.channel;

                switch (payType) {
                    case 2:
                        type = PayType.alipay;
                        break;

                    case 4:
                        type = PayType.carriers;
                        break;

                    case 1:
                        type = PayType.wechat;
                        break;
                    default:
                        break;
                }

                Yodo1Purchase.pay(UnityYodo1SDK.getActivity(), productId, type, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UnityYodo1Payment.getInstance();
            // Reports code 0 with null and empty fields and the caller's payType, addressed with
            // this call's parameters rather than the static fields.
            UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, UnityYodo1Payment.convertPayResultToJsonStr(0, null, "", payType));
        }
    }


    /**
     * 调用折扣购买流程
     *
     * @param productId 商品ID
     * @param discount  折扣
     * @param payType   购买类型 1 微信, 2 支付宝, 4 运营商, 其他为渠道
     * @param extra     附加参数
     */
    public static void purchase(String productId, double discount, int payType, String extra, String gameObjcetName, String callbackName) {
        // Follows the same flow as the plain purchase but forwards discount to
        // Yodo1Purchase.discountPay; the discount value is not checked here.
        YLog.i("Yodo1SDK, Unity call Android Local --- discountPurchase ..." + discount);
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;

        Activity activity = UnityYodo1SDK.getActivity();
        try {

            if (activity != null) {
                PayType type = PayType.channel;

                switch (payType) {
                    case 2:
                        type = PayType.alipay;
                        break;

                    case 4:
                        type = PayType.carriers;
                        break;

                    case 1:
                        type = PayType.wechat;
                        break;
                    default:
                        break;
                }

                Yodo1Purchase.discountPay(UnityYodo1SDK.getActivity(), productId, discount, type, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UnityYodo1Payment.getInstance();
            UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, UnityYodo1Payment.convertPayResultToJsonStr(0, null, "", payType));
        }
    }


    /**
     * 订阅等购买详情查询
     */
    public static void querySubscriptions(String gameObjcet, String callback) {
        // Only records the callback target and forwards the query; without an Activity the query
        // is skipped and Unity gets no reply.
        YLog.i("Yodo1SDK, Unity call Android --- querySubscriptions ...");
        UnityYodo1Payment.gameObjcetName = gameObjcet;
        UnityYodo1Payment.callbackName = callback;
        if (UnityYodo1SDK.getActivity() != null)
            Yodo1Purchase.querySubscriptions(UnityYodo1SDK.getActivity());
    }


    /**
     * 恢复购买
     */
    public static void restorePurchases(String gameObjcetName, String callbackName) {
        // Records the callback target and then restores, but only when an Activity exists;
        // otherwise nothing happens.
        YLog.i("Yodo1SDK, Unity call Android --- restorePurchases ...");
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;
        if (UnityYodo1SDK.getActivity() != null)
            Yodo1Purchase.restoreProduct(UnityYodo1SDK.getActivity());
    }


    /**
     * 验证购买
     */
    public static void verifyPurchases(String gameObjcetName, String callbackName) {
        // Records the callback target and then starts verification, but only when an Activity
        // exists.
        YLog.i("Yodo1SDK, Unity call Android --- verifyPurchases ...");
        UnityYodo1Payment.gameObjcetName = gameObjcetName;
        UnityYodo1Payment.callbackName = callbackName;
        if (UnityYodo1SDK.getActivity() != null)
            Yodo1Purchase.inAppVerify(UnityYodo1SDK.getActivity());
    }


}
