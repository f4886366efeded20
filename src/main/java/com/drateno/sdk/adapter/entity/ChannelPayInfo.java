/*
 * A mutable bean with a no-argument constructor and a getter and setter for each of its sixteen
 * fields. toString lists every field for logging. No setter checks its value, so whatever the SDK
 * or channel puts in is passed on as is.
 */
package com.drateno.sdk.adapter.entity;

/**
 * Product and order data passed between the SDK and a channel.
 */
public class ChannelPayInfo {

    private String orderId;
    private String productId;
    private String channelFid;
    private String productName;
    /**
     * Stored as a double, so a price such as 0.1 is held inexactly; priceDisplay carries the shown
     * text separately.
     */
    private double productPrice;
    private String productDesc;
    private String priceDisplay;
    private String currency;
    private int coin;
    private long paytime;
    /**
     * Kept as opaque text, like response; nothing in this class parses it.
     */
    private String extra;
    private long expiresTime;
    private boolean autoRenewing;
    private double discount;
    private int isRepeated;
    private String response;

    /**
     * Every field starts as null, 0, 0.0 or false until its setter runs.
     */
    public ChannelPayInfo() {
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

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannelFid() {
        return channelFid;
    }

    public void setChannelFid(String channelFid) {
        this.channelFid = channelFid;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getexpiresTime() {
        return expiresTime;
    }

    public void setexpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        // Stored as given, with no range check, and never applied to productPrice here.
        this.discount = discount;
    }

    /**
     * SkuType value: 1 consumable, 2 non-consumable.
     */
    public int isRepeated() {
        return isRepeated;
    }

    public void setIsRepeated(int isRepeated) {
        // Any int is accepted; nothing checks it against the SkuType values 1 and 2.
        this.isRepeated = isRepeated;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Unset strings print as "null" and unset numbers as 0 or 0.0, since string concatenation
        // uses String.valueOf.
        return "ChannelPayInfo{orderId=" + orderId
                + ", productId=" + productId
                + ", channelFid=" + channelFid
                + ", productName=" + productName
                + ", productPrice=" + productPrice
                + ", productDesc=" + productDesc
                + ", priceDisplay=" + priceDisplay
                + ", currency=" + currency
                + ", coin=" + coin
                + ", paytime=" + paytime
                + ", extra=" + extra
                + ", expiresTime=" + expiresTime
                + ", autoRenewing=" + autoRenewing
                + ", discount=" + discount
                + ", isRepeated=" + isRepeated
                + ", response=" + response
                + "}";
    }
}
