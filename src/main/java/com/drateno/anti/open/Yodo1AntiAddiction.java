/*
 * Static entry points for apps that call the anti-addiction SDK directly. Almost every method
 * forwards its arguments to the shared helper singleton, and the guest check instead reads the
 * cached user data from UserDataManager. Certification results reach the caller in one of two
 * ways: a typed callback, or a reflective Method plus target object that gets wrapped in a typed
 * callback. Purchase prices are truncated to whole units before they reach the helper.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.UserDataManager;

import java.lang.reflect.Method;

/**
 * Yodo1AntiAddiction可用于验证用户实名认证信息，累计用户的游戏时长
 */
public class Yodo1AntiAddiction {

    /**
     * 初始化AntiSDK，使用默认的地区
     *
     * @param activity Activity对象
     * @param appKey   Yodo1申请的AppKey
     * @param listener Yodo1AntiAddiction的初始化监听
     */
    public static void init(Activity activity, String appKey, Yodo1AntiAddictionListener listener) {
        // Goes through the same helper init as the overload below, passing an empty regionCode.
        Yodo1AntiAddictionHelper.getInstance().init(activity, appKey, "", listener);
    }

    /**
     * 初始化AntiSDK，自定义地区
     *
     * @param activity   Activity对象
     * @param appKey     Yodo1申请的AppKey
     * @param regionCode 地区编号
     * @param listener   Yodo1AntiAddiction的初始化监听
     */
    public static void init(Activity activity, String appKey, String regionCode, Yodo1AntiAddictionListener listener) {
        Yodo1AntiAddictionHelper.getInstance().init(activity, appKey, regionCode, listener);
    }

    /**
     * 验证用户实名信息，主动调用
     *
     * @param activity  Activity对象
     * @param accountId 游戏用户的唯一标识
     * @param callback  Android用
     */
    public static void verifyCertificationInfo(
            Activity activity,
            String accountId,
            Yodo1CertificationCallback callback
    ) {
        Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(
                activity,
                accountId,
                callback);
    }

    /**
     * 验证用户实名信息，主动调用
     *
     * @param activity  Activity对象
     * @param accountId 游戏用户的唯一标识
     * @param target    C#用
     * @param callback  C#用
     */
    public static void verifyCertificationInfo(
            Activity activity,
            String accountId,
            final Object target,
            final Method callback
    ) {
        // Adapts the reflective pair to the typed Yodo1CertificationCallback the helper expects,
        // so both overloads share one certification path.
        Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(
                activity,
                accountId,
                new Yodo1CertificationCallback() {
                    @Override
                    public void onResult(Yodo1AntiAddictionEvent.EventAction action) {
                        try {
                            // The target is the receiver, so it may be null when callback is a
                            // static method, and action is passed as the only argument. The
                            // Method's parameter list must accept exactly one EventAction.
                            callback.invoke(target, action);
                        } catch (Exception e) {
                            // Any failure is printed and swallowed here and never reaches the
                            // helper. This includes a wrong signature or an exception thrown
                            // inside the invoked method, which arrives wrapped in
                            // InvocationTargetException.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 标记游戏开始，开始计时
     *
     * @param callback 游戏开始结果回调
     */
    public static void online(Yodo1UserBehaviourCallback callback) {
        // online maps to the helper's startGame, which begins timing the play session.
        Yodo1AntiAddictionHelper.getInstance().startGame(callback);
    }


    /**
     * 标记游戏退出
     *
     * @param callback 游戏结束结果回调
     */
    public static void offline(Yodo1UserBehaviourCallback callback) {
        // offline maps to endGame, the counterpart of startGame in the helper.
        Yodo1AntiAddictionHelper.getInstance().endGame(callback);
    }

    /**
     * 验证购物信息。
     *
     * @param price    购物金额
     * @param currency 币种类型
     * @param callback 返回类型 isAllow,message
     */
    public static void verifyPurchase(double price, String currency, Yodo1VerifyPurchaseCallback callback) {
        // The cast drops the fractional part toward zero, so 6.99 is checked as 6 and 0.5 as 0.
        Yodo1AntiAddictionHelper.getInstance().verifyPurchase((int) price, currency, callback);
    }

    /**
     * 汇报支付给Yodo1。该接口必须在玩家支付成功后使用
     *
     * @param productReceipt 交易信息
     */
    public static void reportProductReceipt(Yodo1ProductReceipt productReceipt) {
        Yodo1AntiAddictionHelper.getInstance().reportProductReceipt(productReceipt);
    }

    /**
     * 判断用户是否为游客
     *
     * @return 是否是游客，true:是游客，false：不是游客
     */
    public static boolean isGuestUser() {
        // Reads the locally cached user data without contacting the helper. The result reflects
        // whatever UserDataManager last stored.
        return UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest;
    }

}
