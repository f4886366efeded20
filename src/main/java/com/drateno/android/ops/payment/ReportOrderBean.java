/*
 * Carries a channel's failure or cancel details into the JSON data that
 * PaymentHelper.reportOrderStatus posts, with the order id as the sign key.
 */
package com.drateno.android.ops.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order's failure or cancel as the channel gave it.
 */
public class ReportOrderBean {

    private String channelCode;
    private String orderId;
    private String extra;
    private String statusCode;
    private String statusMsg;

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * Used as the request's sign key; a null id signs as md5 of "payment" alone.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * A field left null is not sent, because JSONObject.put with null removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("channelCode", channelCode);
        json.put("orderId", orderId);
        json.put("extra", extra);
        json.put("statusCode", statusCode);
        json.put("statusMsg", statusMsg);
        return json;
    }
}
