/*
 * Static facade whose methods each pass their arguments, unchanged and in order, to the object
 * returned by Yodo1BridgeUtils.payment(), which is fetched again on every call. It holds no state
 * of its own. Every method except getPayTypeList is void. Those that take a game-object name and a
 * callback name only hand these strings on, so any result has to come back some way other than a
 * return value.
 */
package com.drateno.bridge.api;

public class Yodo1Purchase {

    /**
     * Takes three strings: product id, game-object name and callback name. A fourth leading string
     * picks the pay-type JSON overload instead, so the argument count decides which one runs.
     */
    public static void purchase(String product, String gameObjcet, String callback) {
        Yodo1BridgeUtils.payment().purchase(product, gameObjcet, callback);
    }

    public static void purchase(String product, double discount, String gameObjcet, String callback) {
        Yodo1BridgeUtils.payment().purchase(product, discount, gameObjcet, callback);
    }

    /**
     * This is the only overload here with four String parameters. Its first argument is pay-type
     * JSON and the product id comes second, the reverse of the other purchase variants, which
     * start with the product.
     */
    public static void purchase(String payTypeValueJson, String productId, String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().purchase(payTypeValueJson, productId, gameObjcetname, callbackname);
    }

    public static void requestProductsData(String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().requestProductsData(gameObjcetname, callbackname);
    }

    public static void requestProductsDataById(String productIds, String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().requestProductsDataById(productIds, gameObjcetname, callbackname);
    }

    public static void queryMissOrder(String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().queryMissOrder(gameObjcetname, callbackname);
    }

    /**
     * sendGoods has an array form and a single-id form. A bare null literal matches both String[]
     * and String, so it will not compile without a cast that picks one.
     */
    public static void sendGoods(String[] orderIds) {
        Yodo1BridgeUtils.payment().sendGoods(orderIds);
    }

    public static void sendGoods(String orderid) {
        Yodo1BridgeUtils.payment().sendGoods(orderid);
    }

    public static void sendGoodsFail(String[] orderids) {
        Yodo1BridgeUtils.payment().sendGoodsFail(orderids);
    }

    public static void sendGoodsFail(String orderid) {
        Yodo1BridgeUtils.payment().sendGoodsFail(orderid);
    }

    /**
     * This is the only member here that returns a value, and it passes the string back unchanged.
     */
    public static String getPayTypeList() {
        return Yodo1BridgeUtils.payment().getPayTypeList();
    }

    public static void purchase(String productId, int paytype, String extra, String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().purchase(productId, paytype, extra, gameObjcetname, callbackname);
    }

    /**
     * Works like the overload above, with a discount added between the product id and the pay
     * type.
     */
    public static void purchase(String productId, double discount, int paytype, String extra, String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().purchase(productId, discount, paytype, extra, gameObjcetname, callbackname);
    }

    /**
     * 查询订阅数据
     *
     * @param gameObjcetname
     * @param callbackname
     */
    public static void querySubscriptions(String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().querySubscriptions(gameObjcetname, callbackname);
    }

    /**
     * 恢复订阅
     *
     * @param gameObjcetname
     * @param callbackname
     */
    public static void restorePurchases(String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().restorePurchases(gameObjcetname, callbackname);
    }

    /**
     * 校验订阅
     *
     * @param gameObjcetname
     * @param callbackname
     */
    public static void verifyPurchases(String gameObjcetname, String callbackname) {
        Yodo1BridgeUtils.payment().verifyPurchases(gameObjcetname, callbackname);
    }
}
