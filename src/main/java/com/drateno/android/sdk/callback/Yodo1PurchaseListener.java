/*
 * One callback per purchase request. A purchase reports its order id, product and pay type. The
 * queries for products, missed orders, restores, verification and subscriptions each return a list
 * of ProductData. The send-goods calls answer with a text message.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;

import java.util.List;

/**
 * Results of the purchase calls. Codes: 1 success, 0 failure, 2 cancel; purchased also gives the
 * SDK pay codes (203 pending, 205, 206, 207, 209 ...).
 */
public interface Yodo1PurchaseListener {

    void purchased(int resultCode, String orderId, ProductData productData, PayType payType);

    void queryProductInfo(int resultCode, List<ProductData> productInfoArr);

    void queryMissOrder(int resultCode, List<ProductData> productInfoArr);

    void restorePurchased(int resultCode, List<ProductData> productInfoArr);

    void inAppVerifyPurchased(int resultCode, List<ProductData> productInfoArr);

    /**
     * The server time comes with the subscription list so that it can be compared with the
     * products' times.
     */
    void querySubscriptions(int resultCode, long serverTime, List<ProductData> productInfoArr);

    void sendGoods(int resultCode, String message);

    void sendGoodsFail(int resultCode, String message);
}
