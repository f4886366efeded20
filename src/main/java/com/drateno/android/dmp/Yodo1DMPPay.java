/*
 * A mutable record of one payment: order id, product name and price, currency code, coin amount
 * and pay channel. Adapters receive it in their charge request, success and fail hooks. It can be
 * filled field by field through the no-argument constructor and setters, or all at once through
 * the full constructor.
 */
package com.drateno.android.dmp;

public class Yodo1DMPPay {

    private String orderId;
    private String productName;
    private double productPrice;

    /**
     * Three-letter ISO 4217 currency codes; currencyType accepts any string, so these constants
     * are conveniences and are not enforced.
     */
    public static final String DMP_CURRENCY_TYPE_CNY = "CNY";
    public static final String DMP_CURRENCY_TYPE_USD = "USD";
    public static final String DMP_CURRENCY_TYPE_HKD = "HKD";
    public static final String DMP_CURRENCY_TYPE_TWD = "TWD";
    public static final String DMP_CURRENCY_TYPE_EUR = "EUR";

    /**
     * "CNY" only when the no-argument constructor is used; the full constructor replaces it with
     * whatever it is given, null included.
     */
    private String currencyType = "CNY";
    /**
     * Unset, coin is 0.0 and payChannel is 0; this class assigns no meaning to the channel number.
     */
    private double coin;
    private int payChannel;

    public Yodo1DMPPay() {
    }

    public Yodo1DMPPay(String orderId, String productName, double productPrice, String currencyType, double coin, int payChannel, String tradeType) {
        this.orderId = orderId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.currencyType = currencyType;
        this.coin = coin;
        this.payChannel = payChannel;
    }

    public double getCoin() {
        return this.coin;
    }

    public String getCurrencyType() {
        return this.currencyType;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public int getPayChannel() {
        return this.payChannel;
    }

    public String getProductName() {
        return this.productName;
    }

    public double getProductPrice() {
        return this.productPrice;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }
}
