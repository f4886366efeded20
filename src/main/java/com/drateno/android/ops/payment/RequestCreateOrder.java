/*
 * Builds the data for PaymentHelper.netCreateOrder directly in one JSONObject: each setter writes
 * its key at once, and netCreateOrder posts that object and signs with its orderId. Calling a
 * setter again overwrites the earlier value.
 */
package com.drateno.android.ops.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order to create on the payment server; each setter fills the request key of the same name.
 */
public class RequestCreateOrder {

    /**
     * The only state; toJson hands out this same object, so setters called after toJson still
     * change what was returned.
     */
    private final JSONObject data = new JSONObject();

    /**
     * A null value removes the key instead of storing null, so that field is left out of the
     * request.
     */
    private void set(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // keys are never null
        }
    }

    /**
     * Returns "" when no orderId was set, and PaymentHelper then uses that as the sign key.
     */
    public String getOrderId() {
        return data.optString("orderId");
    }

    public JSONObject toJson() {
        return data;
    }

    /**
     * Stored as a JSON number, unlike the other scalar fields, which are strings.
     */
    public void setProductType(int productType) {
        set("productType", productType);
    }

    /**
     * Sent as a nested JSON object, not as text.
     */
    public void setDeviceInfo(JSONObject deviceInfo) {
        set("deviceInfo", deviceInfo);
    }

    public void setOrderId(String orderId) {
        set("orderId", orderId);
    }

    public void setItemId(String itemId) {
        set("itemId", itemId);
    }

    public void setMoney(String money) {
        set("money", money);
    }

    /**
     * Keys are sent exactly as written here, so game_extra, game_type and channel_version keep
     * their underscores while most other keys are camel case.
     */
    public void setGame_extra(String game_extra) {
        set("game_extra", game_extra);
    }

    public void setProductName(String productName) {
        set("productName", productName);
    }

    public void setCurrency(String currency) {
        set("currency", currency);
    }

    public void setUid(String uid) {
        set("uid", uid);
    }

    public void setUcId(String ucId) {
        set("ucId", ucId);
    }

    public void setYid(String yid) {
        set("yid", yid);
    }

    public void setPlayerId(String playerId) {
        set("playerId", playerId);
    }

    public void setAppKey(String appKey) {
        set("appKey", appKey);
    }

    public void setRegionCode(String regionCode) {
        set("regionCode", regionCode);
    }

    public void setChannelCode(String channelCode) {
        set("channelCode", channelCode);
    }

    public void setPublishChannelCode(String publishChannelCode) {
        set("publishChannelCode", publishChannelCode);
    }

    /**
     * Lower-case deviceid here, unlike deviceId in the user center requests.
     */
    public void setDeviceid(String deviceid) {
        set("deviceid", deviceid);
    }

    public void setNickname(String nickname) {
        set("nickname", nickname);
    }

    public void setGameVersion(String gameVersion) {
        set("gameVersion", gameVersion);
    }

    public void setGameName(String gameName) {
        set("gameName", gameName);
    }

    public void setExtra(String extra) {
        set("extra", extra);
    }

    public void setProductDesc(String productDesc) {
        set("productDesc", productDesc);
    }

    public void setProductCount(String productCount) {
        set("productCount", productCount);
    }

    public void setGameBundleId(String gameBundleId) {
        set("gameBundleId", gameBundleId);
    }

    public void setSdkType(String sdkType) {
        set("sdkType", sdkType);
    }

    public void setSdkVersion(String sdkVersion) {
        set("sdkVersion", sdkVersion);
    }

    public void setPaymentChannelVersion(String paymentChannelVersion) {
        set("paymentChannelVersion", paymentChannelVersion);
    }

    public void setChannelItemCode(String channelItemCode) {
        set("channelItemCode", channelItemCode);
    }

    public void setGame_type(String game_type) {
        set("game_type", game_type);
    }

    public void setChannel_version(String channel_version) {
        set("channel_version", channel_version);
    }
}
