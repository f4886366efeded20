/*
 * Every payment call is a no-op. Purchases, product queries, missed-order queries, subscriptions,
 * restores and verification never call the game object and method they are given. Delivery reports
 * are dropped.
 */
package com.drateno.android.sdk.helper;

import com.drateno.bridge.interfaces.Yodo1PaymentInterface;

/**
 * Fallback of the bridge when its Yodo1PaymentInterface target cannot be loaded: does nothing, answers null/false.
 */
public class Yodo1SamplePayment implements Yodo1PaymentInterface {

    /**
     * No purchase starts, for any of the five purchase overloads, and the callback never fires.
     */
    @Override
    public void purchase(String productId, String gameObjcetname, String callbackname) {}

    @Override
    public void purchase(String productId, double discount, String gameObjcetname, String callbackname) {}

    @Override
    public void requestProductsData(String gameObjcetname, String callbackname) {}

    @Override
    public void requestProductsDataById(String productIds, String gameObjcetname, String callbackname) {}

    @Override
    public void queryMissOrder(String gameObjcetname, String callbackname) {}

    /**
     * Delivery is not confirmed to anyone, for one id or a list.
     */
    @Override
    public void sendGoods(String[] orderids) {}

    @Override
    public void sendGoods(String orderid) {}

    /**
     * Failed deliveries are dropped as well.
     */
    @Override
    public void sendGoodsFail(String[] orderids) {}

    @Override
    public void sendGoodsFail(String orderid) {}

    /**
     * Null, not an empty list text, so callers must check for null before parsing.
     */
    @Override
    public String getPayTypeList() { return null; }

    @Override
    public void purchase(String productId, int paytype, String extra, String gameObjcetname, String callbackname) {}

    @Override
    public void purchase(String productId, double discount, int paytype, String extra, String gameObjcetname, String callbackname) {}

    @Override
    public void purchase(String payTypeValueJson, String productId, String gameObjcetname, String callbackname) {}

    /**
     * The subscription, restore and verify queries return nothing to their callbacks.
     */
    @Override
    public void querySubscriptions(String gameObjcetname, String callbackname) {}

    @Override
    public void restorePurchases(String gameObjcetname, String callbackname) {}

    @Override
    public void verifyPurchases(String gameObjcetname, String callbackname) {}
}
