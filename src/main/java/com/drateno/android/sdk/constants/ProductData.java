/*
 * Payment product record that extends the adapter's pay-info entity. It adds a copy constructor
 * from any ChannelPayInfo and a JSON view of the fields. The copy goes through this class's
 * setters, so the overridden currency and description setters also filter empty values during the
 * copy. getJson maps fields to fixed keys and renames some: channel fid becomes marketId, extra
 * becomes extras and the repeat flag becomes ProductType.
 */
package com.drateno.android.sdk.constants;

import android.text.TextUtils;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import org.json.JSONObject;

/**
 * 商品
 */

public class ProductData extends ChannelPayInfo {

    public ProductData() {
        super();
    }

    /**
     * Copies field by field through setters; an empty currency or description in info leaves this
     * object's own value in place instead of copying it.
     */
    public ProductData(ChannelPayInfo info) {
        setOrderId(info.getOrderId());
        setProductId(info.getProductId());
        setChannelFid(info.getChannelFid());

        setProductName(info.getProductName());
        setProductPrice(info.getProductPrice());
        setProductDesc(info.getProductDesc());
        setPriceDisplay(info.getPriceDisplay());
        setCurrency(info.getCurrency());
        setCoin(info.getCoin());
        setPaytime(info.getPaytime());
        setExtra(info.getExtra());
        setexpiresTime(info.getexpiresTime());
        setAutoRenewing(info.isAutoRenewing());
        setDiscount(info.getDiscount());
        setIsRepeated(info.isRepeated());
        setResponse(info.getResponse());
    }

    /**
     * If any put throws, it prints the stack trace and returns null, so callers must handle a null
     * result.
     */
    public JSONObject getJson() {
        try {
            JSONObject mJSONObject = new JSONObject();

            mJSONObject.put("orderId", getOrderId());
            mJSONObject.put("productId", getProductId());
            mJSONObject.put("marketId", getChannelFid());

            mJSONObject.put("productName", getProductName());
            mJSONObject.put("price", getProductPrice());
            mJSONObject.put("description", getProductDesc());
            mJSONObject.put("priceDisplay", getPriceDisplay());
            mJSONObject.put("currency", getCurrency());
            mJSONObject.put("coin", getCoin());
            mJSONObject.put("paytime", getPaytime());
            mJSONObject.put("extras", getExtra());
            mJSONObject.put("expiresTime", getexpiresTime());
            mJSONObject.put("autoRenewing", isAutoRenewing());
            mJSONObject.put("discount", getDiscount());
            // The "ProductType" key holds the value returned by isRepeated, not a type name.
            mJSONObject.put("ProductType", isRepeated());
            mJSONObject.put("response", getResponse());
            return mJSONObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "ProductData." + super.toString();
    }

    @Override
    public void setCurrency(String currency) {
        // A null or empty currency is ignored, so the previous value is kept rather than cleared.
        if (!TextUtils.isEmpty(currency)) {
            super.setCurrency(currency);
        }
    }

    @Override
    public void setProductDesc(String productDesc) {
        // A null or empty description is ignored in the same way, keeping the earlier value.
        if (!TextUtils.isEmpty(productDesc)) {
            super.setProductDesc(productDesc);
        }
    }
}
