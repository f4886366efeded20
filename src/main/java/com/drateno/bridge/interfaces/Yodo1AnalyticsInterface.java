package com.drateno.bridge.interfaces;

import org.json.JSONObject;

/**
 * The analytics contract. Many methods are deprecated, but implementers still have to provide
 * them, because the interface declares them.
 */
public interface Yodo1AnalyticsInterface {

    /**
     * The default value is what callers expect back when paramName has no value.
     */
    String getStringParams(String paramName, String defaultValue);

    /**
     * The boolean counterpart of getStringParams, with its own default.
     */
    boolean getBoolParams(String paramName,boolean defaultValue);

    /**
     * Records a role by name.
     */
    void createRole(String roleName);

    /**
     * 通用数据分析事件
     * @param eventName
     * @param jsonData
     */
    void customEvent(String eventName, String jsonData);

    /**
     * 槽点统计
     * @param eventName
     */
    @Deprecated
    void onTrack(String eventName);

    /**
     * 槽点统计数据保存
     * @param key
     * @param dataKey
     * @param value
     */
    @Deprecated
    void saveTrackWithEventName(String key, String dataKey, String value);

    /**
     * 槽点统计数据保存
     * @param key
     * @param dataKey
     * @param value
     */
    @Deprecated
    void saveTrackWithEventNameIntValue(String key, String dataKey, String value);

    /**
     * 槽点统计数据保存
     * @param key
     * @param dataKey
     * @param value
     */
    @Deprecated
    void saveTrackWithEventNameDoubleValue(String key, String dataKey, String value);

    /**
     * 槽点统计数据保存
     * @param key
     * @param dataKey
     * @param value
     */
    @Deprecated
    void saveTrackWithEventNameFloatValue(String key, String dataKey, String value);

    /**
     * 槽点统计数据上传
     * @param eventName
     */
    @Deprecated
    void submitTrack(String eventName);

    /**
     * 增加超属性
     * @param key     属性名
     * @param value   属性值
     */
    @Deprecated
    void onRegisterSuperProperty(String key, String value);

    /**
     * 增加超属性
     * @param key
     * @param doubleValue
     */
    @Deprecated
    void onRegisterSuperPropertyWithDoubleValue(String key, String doubleValue);

    /**
     * 增加超属性
     * @param key
     * @param floatValue
     */
    @Deprecated
    void onRegisterSuperPropertyWithFloatValue(String key, String floatValue);

    /**
     * 增加超属性
     * @param key
     * @param intValue
     */
    @Deprecated
    void onRegisterSuperPropertyWithIntValue(String key, String intValue);

    /**
     * 删除超属性
     * @param key    属性名
     */
    @Deprecated
    void onUnregisterSuperProperty(String key);

    /**
     * 清除所有超属性
     */
    @Deprecated
    void onClearSuperProperties();

    /**
     * 获取超属性值
     * @param sPropertyName
     * @return
     */
    @Deprecated
    String onGetSuperProperty(String sPropertyName);

    /**
     * 获取超属性值
     * @return
     */
    @Deprecated
    String onGetSuperPropertys();

    /**
     * 设置gacustomddimensionly
     * @param value
     */
    @Deprecated
    void onSetGACustomDimension01(String value);

    /**
     * 设置gacustomddimensionly
     * @param value
     */
    @Deprecated
    void onSetGACustomDimension02(String value);

    /**
     * 设置gacustomddimensionly
     * @param value
     */
    @Deprecated
    void onSetGACustomDimension03(String value);

    /**
     * 增加gacustomdimensions
     * @param json
     */
    @Deprecated
    void gaCustomDimensions(JSONObject json);

    /**
     * 充值请求
     * @param orderId 游戏订单号
     * @param iapId 道具id
     * @param currencyAmount 货币数量
     * @param currencyType 国际支付标准，如人民币为CNY
     * @param virtualCurrencyAmount 虚拟币数量
     * @param paymentType 支付类型
     */
    void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType);

    /**
     *充值请求
     * @param orderId 游戏订单号
     * @param iapId 道具id
     * @param currencyAmount 货币数量
     * @param currencyType 国际支付标准，如人民币为CNY
     * @param virtualCurrencyAmount 虚拟币数量
     * @param paymentType 支付类型
     */
    void onRechargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType);

    /**
     * The success and fail calls take only the orderId. They are matched to a request by that id,
     * so it must be the same id given to the earlier request.
     */
    void onChargeSuccess(String orderId);

    /**
     * The recharge counterpart of onChargeSuccess, matched by the same orderId.
     */
    void onRechargeSuccess(String orderId);

    /**
     * The fail counterpart of onChargeSuccess.
     */
    void onChargeFail(String orderId);

    /**
     * The fail counterpart of onRechargeSuccess.
     */
    void onRechargeFail(String orderId);

    /**
     * 购买物品（例如角色升级购买强力装备）
     */
    void onPurchase(String item, int itemNumber, double priceInVirtualCurrency);

    /**
     * 使用游戏币购买物品
     */
    void onPurchanseGamecoin(String item, int itemNumber, double priceInVirtualCurrency);

    /**
     * 使用物品（例如角色升级消耗药水）
     */
    void onUseItem(String item, int itemNumber, double priceInVirtualCurrency);

    /**
     * 任务统计，开始
     *
     * @param missionId
     *            任务ID
     */
    void onMissionBegion(String missionId);

    /**
     * 任务统计，完成
     *
     * @param missionId
     *            任务ID
     */
    void onMissionCompleted(String missionId);

    /**
     * 任务统计，失败
     *
     * @param missionId
     *            任务ID
     * @param cause
     *            原因
     */
    void onMissionFailed(String missionId, String cause);

    /**
     * 赠送虚拟货币（例如赠送金币，赠送金钻）
     *
     * @param currencyAmount
     *            金币数量
     * @param virtualCurrencyAmt
     *            虚拟币数量
     * @param cause
     *            原因
     */
    void onReward(double currencyAmount, int virtualCurrencyAmt,
                  String cause);

    /**
     * 赠送虚拟货币（例如赠送金币，赠送金钻）
     *
     * @param currencyAmount
     *            货币数量
     * @param virtualCurrencyAmt
     *            虚拟币数量
     * @param cause
     *            原因
     */
    void onGameReward(double currencyAmount, int virtualCurrencyAmt,
                      String cause);

    /**
     * 用户更新
     *
     * @param json
     */
    void onUserUpdateSwrve(String json);

    /**
     * 用户更新
     *
     * @param json
     */
    void userUpdateSwrve(String json);

    /**
     * 自定义用户事件
     *
     * @param eventName
     * @param json
     */
    void onCustomEventSwrve(String eventName, String json);

    /**
     * 自定义用户事件
     *
     * @param eventName
     * @param json
     */
    void customEventSwrve(String eventName, String json);

    /**
     * 验证应用产品内的购买信息
     *
     * @param orderId
     * @param signature
     * @param environment
     * @param name
     * @param price
     */
    void validateInAppPurchase(String orderId, String signature, String environment, String name, String price);

    /**
     * 验证应用产品内的购买信息
     *
     * @param orderId
     * @param signature
     * @param environment
     * @param name
     * @param price
     */
    void onValidateInAppPurchase(String orderId, String signature, String environment, String name, String price);

    /**
     * AppsFlyer af 统计
     *
     * @param eventName
     * @param json
     */
    void onCustomEventAppsflyer(String eventName, String json);

    /**
     * 自定义用户事件
     *
     * @param eventName
     * @param json
     */
    void customEventAppsflyer(String eventName, String json);

    /**
     * A plain custom event with a JSON payload. It is separate from customEvent and from the Swrve
     * and AppsFlyer variants, and callers pick one.
     */
    void onCustomEvent(String eventName, String json);

    /**
     * 设置用户是否同意数据采集
     * @param consent 为 true时同意，false不同意
     */
    void setUserConsent(boolean consent);

    /**
     * 设置用户是否未达到同意年龄
     * @param tagForUnderAgeOfConsent true 为是，false 为否
     */
    void setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent);

    /**
     * 设置是否禁止出售用户数据
     * @param doNotSell true 启用， false 禁用
     */
    void setDoNotSell(boolean doNotSell);

    /**
     * 设置当前角色等级
     * @param level 等级
     */
    void setPlayerLevel(int level);
}
