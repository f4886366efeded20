/*
 * Holds the fields of a new-order-id request and turns them into the JSON data object that
 * PaymentHelper.generatOrderId signs and posts. The app key is also the request's sign key.
 */
package com.drateno.android.ops.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for a new order id.
 */
public class GeneratorOrderBean {

    private String appKey;
    private String channelCode;
    private String productId;
    private String productName;
    private String uid;
    private String yid;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    /**
     * Read by generatOrderId as the sign key, so the request is signed with md5 of "payment" plus
     * this value.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * A field left null is not sent, since JSONObject.put with a null value removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", appKey);
        json.put("channelCode", channelCode);
        json.put("productId", productId);
        json.put("productName", productName);
        json.put("uid", uid);
        json.put("yid", yid);
        return json;
    }
}
