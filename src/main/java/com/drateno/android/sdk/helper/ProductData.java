/*
 * Holds one purchasable product's catalogue and order details: ids, price, currency, coins,
 * payment and expiry times, discount and renewal flag. Instances come from build, which asks the
 * Yodo1ProductFactory singleton for the product and throws ProductNotFindException when it has
 * none. Several getters fill in defaults: the description falls back to the name, and the display
 * price is derived from currency and price and then cached. getJson flattens the fields into a
 * JSONObject, renaming channelFid to marketId and isRepeated to ProductType.
 */
package com.drateno.android.sdk.helper;

import android.text.TextUtils;

import com.drateno.android.sdk.exception.ProductNotFindException;
import com.drateno.sdk.adapter.constants.SkuType;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductData implements Serializable {

    public static final String CURRENCY_USD = "USD";
    public static final String CURRENCY_EUR = "EUR";
    public static final String CURRENCY_CNY = "CNY";
    public static final String CURRENCY_JPY = "JPY";
    public static final String CURRENCY_HKD = "HKD";
    public static final String CURRENCY_CAD = "CAD";
    public static final String CURRENCY_AUD = "AUD";

    private String orderId;
    // 商品ID
    private final String productId;
    // 商品名称
    private String productName;
    // 商品原价－不带符号
    private double productPrice;
    // 商品描述，默认取商品名称
    private String productDesc = productName;
    // 商品类型
    private int isRepeated = SkuType.Consumables.val();
    //货币类型
    private String currency = CURRENCY_CNY;
    //实际兑换金币（玩家实际取得）
    private int coin = 0;
    //界面显示价位，带符号
    private String priceDisplay = "";
    //渠道代码
    private String channelFid;

    private long paytime;
    private long expiresTime;

    private String extras;
    //优惠信息
    private double discount;
    //是否自动续费
    private boolean autoRenewing = true;

    /**
     * Protected, so code outside the package and its subclasses must go through build. The id is
     * fixed for the object's lifetime, while every other instance field stays mutable.
     */
    protected ProductData(String productId) {
        this.productId = productId;
    }

    public static ProductData build(String productId) throws ProductNotFindException {
        // The factory decides whether the id is known. A null answer becomes a checked exception
        // carrying the id, so build never returns null.
        ProductData result = Yodo1ProductFactory.getInstance().getProductData(productId);
        if (result == null) {
            throw new ProductNotFindException(productId);
        } else {
            return result;
        }

    }

    @Override
    public String toString() {
        return "ProductData{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productPrice=" + productPrice +
                ", productDesc='" + productDesc + '\'' +
                ", isRepeated=" + isRepeated +
                ", currency='" + currency + '\'' +
                ", coin=" + coin +
                ", priceDisplay='" + priceDisplay + '\'' +
                ", channelFid='" + channelFid + '\'' +
                ", paytime=" + paytime +
                ", expiresTime=" + expiresTime +
                ", extras='" + extras + '\'' +
                ", discount=" + discount +
                ", autoRenewing=" + autoRenewing +
                '}';
    }

    public JSONObject getJson() {
        // Any exception while filling the object discards the partial object and returns null, so
        // callers must check for null. For example, org.json rejects a NaN or infinite price or
        // discount.
        JSONObject object = null;
        try {
            object = new JSONObject();
            // org.json removes the key when the value is null, so an unset orderId, channelFid or
            // extras is absent from the output rather than present as null.
            object.put("orderId", orderId);
            object.put("productId", productId);
            object.put("marketId", channelFid);
            object.put("productName", productName);
            object.put("price", productPrice);
            object.put("description", getProductDesc());
            // Calling getPriceDisplay here fills the cached field first, so the later put of the
            // raw field writes the same derived string under the same key.
            object.put("priceDisplay", getPriceDisplay());
            object.put("currency", currency);
            object.put("coin", coin);
            object.put("priceDisplay", priceDisplay);
            object.put("paytime", paytime);
            object.put("extras", extras);
            object.put("expiresTime", expiresTime);
            object.put("autoRenewing", autoRenewing);
            object.put("discount", discount);
            object.put("ProductType", isRepeated);

        } catch (Exception ex) {
            ex.printStackTrace();
            object = null;
        }
        return object;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public long getexpiresTime() {
        return expiresTime;
    }

    public void setexpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * productDesc starts as null, because productName is still unset when its field initializer
     * runs. Until a non-empty description is set, this returns the current name.
     */
    public String getProductDesc() {
        return TextUtils.isEmpty(productDesc) ? productName : productDesc;
    }

    public void setProductDesc(String productDesc) {
        // Empty or null descriptions are ignored, so once a description is set it can no longer be
        // cleared back to the name fallback.
        if (!TextUtils.isEmpty(productDesc)) {
            this.productDesc = productDesc;
        }
    }

    public int isRepeated() {
        return isRepeated;
    }

    public void setIsRepeated(int isRepeated) {
        this.isRepeated = isRepeated;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        // Empty or null codes keep the previous currency, which is CNY by default.
        if (!TextUtils.isEmpty(currency)) {
            this.currency = currency;
        }
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getPriceDisplay() {
        // Derived only while the field is empty, then cached. With price 6.0, CNY gives "¥6.0",
        // EUR gives "€6.0", and any other code, USD or JPY alike, gives "$6.0". A later change to
        // price or currency does not refresh it.
        if (TextUtils.isEmpty(priceDisplay)) {
            if (CURRENCY_CNY.equals(currency)) {
                priceDisplay = "¥" + this.productPrice;
            } else if (CURRENCY_EUR.equals(currency)) {
                priceDisplay = "€" + this.productPrice;
            } else {
                priceDisplay = "$" + this.productPrice;
            }
        }
        return priceDisplay;
    }

    protected void setPriceDisplay(String priceDisplay) {
        // Setting an empty string or null makes the next getPriceDisplay derive the value again.
        this.priceDisplay = priceDisplay;
    }

    public String getChannelFid() {
        return channelFid;
    }

    protected void setChannelFid(String channelFid) {
        this.channelFid = channelFid;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

}
