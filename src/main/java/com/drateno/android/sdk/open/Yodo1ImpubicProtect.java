/*
 * Offers a static API in which every method forwards to the single Yodo1ImpubicProtectHelper
 * instance, so all callers share that helper's state. Two calls prepare the helper before the real
 * request: identification runs the no-argument init first, and system creation runs init(age)
 * before initImpubicProtectSystem. Results come back through the supplied callbacks rather than
 * return values. getSystemType is the exception, reading the helper's current identification type
 * directly.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1ImpubicProtectListener;
import com.drateno.android.sdk.callback.Yodo1IndentifyUserCallback;
import com.drateno.android.sdk.callback.Yodo1PaymentLimitCallback;
import com.drateno.android.sdk.callback.Yodo1QueryImpubicProtectConfigCallback;
import com.drateno.android.sdk.callback.Yodo1QueryPlayerRemainingCallback;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

public class Yodo1ImpubicProtect {

    /**
     * 初始化指定game appkey
     * @param appkey 游戏appkey
     */
    public static void init(String appkey) {
        // This is the only entry point that passes the app key to the helper; the other methods
        // rely on whatever the helper already holds.
        Yodo1ImpubicProtectHelper.getInstance().init(appkey);
    }

    public static final int ERROR_PAYMENT_HOLD_BACK = 4411;//触及保留金额限制
    public static final int ERROR_PAYMENT_UPPER_LIMIT_PER = 4311;//达到某一次充值最大限额
    public static final int ERROR_PAYMENT_UPPER_LIMIT_TOTAL = 4211;//达到总的充值金额限制
    public static final int ERROR_TIMEOVER_UPPER_LIMIT = 2101;//超过防沉迷系统pay包游戏期间的游戏时长限定
    public static final int ERROR_TIME_OVER_NOGAMES_HOURS = 3101;//禁止游戏时间内游戏

    /**
     * 为游戏玩家身份确认
     * @param activity 当前调起Activity的引用
     * @param playerId 游戏玩家ID
     * @param listener 确认身份回调监听，在回调中知晓身份确认结果
     */
    public static void indentifyUser(Activity activity, String playerId, Yodo1IndentifyUserCallback listener) {
        // Runs the helper's no-argument init on every call, immediately before identification, so
        // the two always happen together and in this order.
        Yodo1ImpubicProtectHelper.getInstance().init();
        Yodo1ImpubicProtectHelper.getInstance().indentifyUser(activity, playerId, listener);
    }

    /**
     * 游戏启动时构造防沉迷系统
     * @param activity 当前调起Activity的引用
     * @param age 玩家年龄
     * @param callback 初始化结果
     */
    public static void createImpubicProtectSystem(Activity activity, int age, Yodo1ResultCallback callback) {
        // Hands the age to the helper through init(age) first; initImpubicProtectSystem is called
        // only after that.
        Yodo1ImpubicProtectHelper.getInstance().init(age);
        Yodo1ImpubicProtectHelper.getInstance().initImpubicProtectSystem(activity, callback);
    }

    /**
     *  开启防沉迷长时间游戏记时器
     * @param activity 当前调起Activity的引用
     * @param listener 防沉迷回调监听者
     */
    public static void startPlaytimeKeeper(Activity activity, Yodo1ImpubicProtectListener listener) {
        // Registers the listener before starting the keeper. Swapping the two lines would start
        // the keeper while the helper still holds its previous listener.
        Yodo1ImpubicProtectHelper.getInstance().setListener(listener);
        Yodo1ImpubicProtectHelper.getInstance().startPlaytimeKeeper();
    }

    /**
     * 充值时, 对充值额度是否满足防沉迷系统进行校验
     * @param data 本次充值的商品信息
     * @param listener 限额校验结果回调者
     */
    public static void verifyPaymentAmount(ProductData data, Yodo1PaymentLimitCallback listener) {
        // Only the product's price is checked; no other ProductData field is passed on.
        verifyPaymentAmount(data.getProductPrice(), listener);
    }

    /**
     * The price-only form, which the Unity bridge also calls directly.
     */
    public static void verifyPaymentAmount(double price, Yodo1PaymentLimitCallback callback) {
        Yodo1ImpubicProtectHelper.getInstance().verifyPaymentAmount(price, callback);
    }

    /**
     * 游戏开始时刻和当前游戏累计时间限额查询
     * @param listener 限额查询结果
     */
    public static void queryPlayerRemainingTime(Yodo1QueryPlayerRemainingCallback listener) {
        Yodo1ImpubicProtectHelper.getInstance().queryPlayerRemainingTime(listener);
    }

    /**
     * 玩家剩余可支付金额查询
     * @param callback 查询结果
     */
    public static void queryPlayerRemainingCost(Yodo1QueryPlayerRemainingCallback callback) {
        Yodo1ImpubicProtectHelper.getInstance().queryPlayerRemainingCost(callback);
    }

    /**
     * 获取身份确认结果
     * @return 身份类型
     */
    public static Yodo1ImpubicProtectHelper.Indentify getSystemType() {
        // Returns the helper's value at the moment of the call rather than waiting for an
        // identification result.
        return Yodo1ImpubicProtectHelper.getInstance().getIndentifySystemType();
    }

    /**
     * 设置游戏时长提醒的时间阈值
     * @param seconds 时间阈值 单位秒
     */
    public static void setPlaytimeNotifyTime(long seconds) {
        // The seconds value goes through unchanged; no unit conversion happens in this layer.
        Yodo1ImpubicProtectHelper.getInstance().setPlayTimerNotifyTime(seconds);
    }

    /**
     * 查询防沉迷配置
     * @param callback 查询结果
     */
    public static void queryImpubicProtectConfig(Yodo1QueryImpubicProtectConfigCallback callback) {
        Yodo1ImpubicProtectHelper.getInstance().queryImpubicProtectInfo(callback);
    }

}
