/*
 * Builds the server endpoint addresses the SDK calls and keeps the game's app key, region code and
 * publish channel code. One lazily created instance is shared by all callers. create stores the
 * three game values, which stay null until it runs. Each URL getter joins one of three static base
 * hosts with a fixed path at the moment it is called, so a host changed through setServerHost
 * shows up in every URL built afterwards.
 */
package com.drateno.android.sdk.ops;

import android.app.Activity;

public class Yodo1OPSBuilder {

    /**
     * Created on the first getInstance call and returned unchanged after that; the constructor is
     * private, so this is the only way to get an instance.
     */
    private static Yodo1OPSBuilder instance;

    public static Yodo1OPSBuilder getInstance() {
        if (instance == null) {
            instance = new Yodo1OPSBuilder();
        }
        return instance;
    }

    /**
     * The three hosts are static, so every caller shares them. They act as defaults until
     * setServerHost replaces one.
     */
    private static String userCenterHost = "https://uc-ap.sdk-api.example/uc_ap";// 用户中心服务器
    private static String paymentHost = "https://payment.sdk-api.example/payment";// 计费服务器地址
    private static String activationHost = "https://activationcode.sdk-api.example";// 激活码服务器地址

    private String gameAppKey;
    private String gameRegionCode;
    private String gamePublishChannelCode;

    private Yodo1OPSBuilder() {
    }

    /**
     * The activity argument is neither stored nor used; only the three strings are kept. Calling
     * create again overwrites all three values.
     */
    public void create(Activity activity, String appKey, String regionCode, String publishChannelCode) {
        this.gameAppKey = appKey;
        this.gameRegionCode = regionCode;
        this.gamePublishChannelCode = publishChannelCode;
    }

    public String getGameAppKey() {
        return gameAppKey;
    }

    public String getGameRegionCode() {
        return gameRegionCode;
    }

    public String getGamePublishChannelCode() {
        return gamePublishChannelCode;
    }

    /**
     * These private readers are the only places the URL getters read the static host fields, so
     * each URL reflects the host value at the moment it is built.
     */
    private String getActivationHost() {
        return activationHost;
    }

    private String getPaymentHost() {
        return paymentHost;
    }

    private String getUserCenterHost() {
        return userCenterHost;
    }


    //一、渠道用户(第三方渠道)登录
    public String getLoginUrl() {
        // User-center endpoints join userCenterHost with a path under /channel. The getters below
        // follow the same pattern, using either the user-center host or the payment host.
        return getUserCenterHost() + "/channel/login";
    }

    //二、生成订单
    public String getCreateOrderUrl() {
        return getPaymentHost() + "/order/create";
    }

    //三、获取设备ID
    public String getDeviceLoginUrl() {
        return getUserCenterHost() + "/channel/device/login";
    }

    //四、绑定
    public String getYodo1LoginUrl() {
        return getUserCenterHost() + "/channel/drateno/login";
    }

    //五、用户注册
    public String getRegisterWithPhoneUrl() {
        return getUserCenterHost() + "/channel/drateno/regwithphone";
    }

    //六、获取订单号
    public String getGenerateOrderIdUrl() {
        return getPaymentHost() + "/order/generateOrderId";
    }

    //七、订单状态反馈
    public String getOrderStatusUrl() {
        return getPaymentHost() + "/order/getOrderStatus";
    }

    //八、上报订单状态
    public String getReportOrderStatusUrl() {
        return getPaymentHost() + "/order/reportOrderStatus";
    }

    //九、通知服务器发货完成
    public String getSendGoodsOverUrl() {
        return getPaymentHost() + "/order/sendGoodsOver";
    }

    //十、服务器发货异常时跑数据
    public String getSendGoodsOverForFaultUrl() {
        return getPaymentHost() + "/order/sendGoodsOverForFault";
    }

    //十一、更改密码
    public String getUpdatePasswordUrl() {
        return getUserCenterHost() + "/channel/yodo1/updatePWD";
    }

    //十二、获取验证码
    public String getVerificationCodeUrl() {
        return getUserCenterHost() + "/channel/yodo1/getVerificationCode";
    }

    //十三、离线补单
    public String getOfflineMissOrdersUrl() {
        return getPaymentHost() + "/order/offlineMissorders";
    }

    //十四、 查询用户Subscription信息
    public String querySubscriptionsInfo() {
        // Despite its query-style name, this returns a URL like the get...Url methods, built on
        // the payment host.
        return getPaymentHost() + "/channel/googleplay/querySubscriptions";
    }

    //十五、 同步订单的自动续订开关状态回执完成
    public String getClientNotifySyncUnityStatusUrl() {
        return getPaymentHost() + "/order/clientNotifyForSyncUnityStatus";
    }

    // 兑换激活码
    public String getActivateWithRewardUrl() {
        // The only endpoint built on the activation host.
        return getActivationHost() + "/activationcode/activateWithReward";
    }

    // 游客账号数据转移到正式账号
    public String getDeviceUidTransferUrl() {
        return getUserCenterHost() + "/channel/device/uidTransfer";
    }

    // 正式账号替换游客账号
    public String getDeviceUidReplaceUrl() {
        return getUserCenterHost() + "/channel/device/uidReplace";
    }

    // 游客账号绑定手机号
    public String getConvertWithPhoneUrl() {
        return getUserCenterHost() + "/channel/drateno/convertwithphone";
    }

    // 实名认证
    public String getVerifiedUserInfoUrl() {
        return getUserCenterHost() + "/channel/drateno/verifiedUserInfo";
    }

    // 绑定统计匿名ID
    public String getBindSensorIdUrl() {
        return getUserCenterHost() + "/channel/sensor/bind";
    }

    // 区服列表
    public String getRegionListUrl() {
        return getUserCenterHost() + "/channel/region/list";
    }

    // 游戏更新信息
    public String getGameUpdateUrl() {
        return getUserCenterHost() + "/channel/game/update";
    }

    /**
     * A hostType of 1 replaces the payment host and 2 replaces the activation host; any other
     * value, including 0 or a negative number, replaces the user-center host. For example,
     * setServerHost(1, h) makes getCreateOrderUrl return h + "/order/create". The value is stored
     * as given with no checks, so a host ending in a slash produces a double slash before each
     * path.
     */
    public void setServerHost(int hostType, String value) {
        switch (hostType) {
            case 1:
                paymentHost = value;
                break;
            case 2:
                activationHost = value;
                break;
            default:
                userCenterHost = value;
                break;
        }
    }



    //订单校验
    public String syncOrderInfo() {
        // Named like an action, but it only returns the payment-host verifyOrder URL;
        // syncOrderSubscriptions below does the same for the subscription verification path.
        return getPaymentHost() + "/order/verifyOrder";
    }

    //自动续订订单校验
    public String syncOrderSubscriptions() {
        return getPaymentHost() + "/channel/googleplay/verifySubscriptions";
    }
}
