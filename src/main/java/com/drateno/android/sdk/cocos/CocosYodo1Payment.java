/*
 * Exposes in-app purchase requests to a Cocos game and returns the results to it. init must run
 * first: it keeps the activity in a static field and registers the shared payListener with
 * Yodo1Purchase. Every later request dereferences that field, so skipping init throws
 * NullPointerException. Each request is posted to the activity's UI thread before Yodo1Purchase is
 * called, so callers may be on any thread. Results arrive later on payListener, which forwards
 * purchases, product details and unfinished orders to static CocosYodo1SDK methods.
 */
package com.drateno.android.sdk.cocos;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.open.Yodo1Purchase;
import com.drateno.sdk.kit.YLog;

import java.util.List;

public class CocosYodo1Payment {
    /**
     * Set only by init and read by every request method; it stays null until init is called.
     */
    private static Activity mainactivity;

    /**
     * Single listener instance registered once by init; all Yodo1Purchase results for this bridge
     * arrive through it.
     */
    private static final Yodo1PurchaseListener payListener = new Yodo1PurchaseListener() {

        @Override
        public void restorePurchased(int code, List<ProductData> products) {
            YLog.d("商品恢复购买通知 ");
        }

        @Override
        public void purchased(int code, String orderId, ProductData product, PayType payType) {
            // A null product is still reported to the game, with an empty product id, so the game
            // still receives the result code.
            String productId = product != null ? product.getProductId() : "";
            CocosYodo1SDK.payState(code, productId);
            YLog.d("purchased " + " code=" + code + " orderId=" + orderId + " productId=" + productId);
        }

        @Override
        public void queryProductInfo(int code, List<ProductData> productList) {
            if (productList != null) {
                // Each product triggers its own requestProductInfo call, so a list of three
                // products yields three calls into the game. A null list yields none, and the
                // result code is never passed on.
                for (int i = 0; i < productList.size(); i++) {
                    ProductData product = productList.get(i);
                    YLog.d("demo," + " queryProductInfo," + " product" + i + "," + " Id = " + product.getProductId() + "," + " name = " + product.getProductName() + "," + " price = " + product.getProductPrice());
                    CocosYodo1SDK.requestProductInfo(product.getProductId(), product.getChannelFid(), product.getProductName(), product.getProductDesc(), product.getProductPrice(), product.getCurrency());
                }
            }
        }

        @Override
        public void queryMissOrder(int code, List<ProductData> datas) {
            if (datas != null) {
                // One queryMissOrder call per returned order, carrying only its product id and
                // order id.
                for (int i = 0; i < datas.size(); i++) {
                    ProductData product = datas.get(i);
                    YLog.d("queryMissOrder," + " product" + i + "," + " Id = " + product.getProductId() + "," + " name = " + product.getProductName() + "," + " price = " + product.getProductPrice() + ", orderId = " + product.getOrderId());
                    CocosYodo1SDK.queryMissOrder(product.getProductId(), product.getOrderId());
                }
            }
        }

        @Override
        public void sendGoods(int code, String productId) {
        }

        @Override
        public void sendGoodsFail(int code, String productId) {
        }

        @Override
        public void inAppVerifyPurchased(int code, List<ProductData> productDatas) {
        }

        @Override
        public void querySubscriptions(int code, long expiredTime, List<ProductData> products) {
        }
    };


    public static void init(Activity main) {
        mainactivity = main;
        Yodo1Purchase.setListener(main, payListener);
    }

    public static void pay(final String productNo) {
        // runOnUiThread runs the task at once when the caller is already on the UI thread, and
        // otherwise queues it on that thread.
        mainactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Purchase.pay(mainactivity, productNo);
            }
        });
    }

    public static void pay(final List<PayType> paytypes, final String productNo) {
        mainactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Purchase.pay(mainactivity, paytypes, productNo);
            }
        });
    }

    public static void requestProducts() {
        mainactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Purchase.queryProducts(mainactivity);
            }
        });
    }

    public static void requestProductById(final String productId) {
        mainactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Purchase.queryProductsById(mainactivity, productId);
            }
        });
    }

    public static void queryMissorder() {
        mainactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Purchase.queryMissOrder(mainactivity);
            }
        });
    }

}
