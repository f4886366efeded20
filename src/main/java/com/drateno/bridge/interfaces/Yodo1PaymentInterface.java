/*
 * Contract with the same method names and signatures as the static Yodo1Purchase facade. The
 * purchase, product-query, missed-order and subscription calls are void and take a game-object
 * name and a callback name. getPayTypeList is the only one that returns a value.
 */
package com.drateno.bridge.interfaces;

public interface Yodo1PaymentInterface {


    void purchase(String productId, String gameObjcetname, String callbackname);

    void purchase(String productId, double discount, String gameObjcetname, String callbackname);

    void requestProductsData(String gameObjcetname, String callbackname);

    void requestProductsDataById(String productIds, String gameObjcetname, String callbackname);

    void queryMissOrder(String gameObjcetname, String callbackname);

    /**
     * Both sendGoods and sendGoodsFail have an array form and a single-id form, so an
     * implementation must handle both forms the same way.
     */
    void sendGoods(String[] orderids);

    void sendGoods(String orderid);

    void sendGoodsFail(String[] orderids);

    void sendGoodsFail(String orderid);

    String getPayTypeList();

    void purchase(String productId, int paytype, String extra, String gameObjcetname, String callbackname);

    void purchase(String productId, double discount, int paytype, String extra, String gameObjcetname, String callbackname);

    /**
     * Unlike the overloads that take productId first, this one takes pay-type JSON first and the
     * product id second.
     */
    void purchase(String payTypeValueJson, String productId, String gameObjcetname, String callbackname);

    /**
     * 查询订阅数据
     * @param gameObjcetname
     * @param callbackname
     */
    void querySubscriptions(String gameObjcetname, String callbackname) ;

    /**
     * 恢复订阅
     * @param gameObjcetname
     * @param callbackname
     */
    void restorePurchases(String gameObjcetname, String callbackname);

    /**
     * 校验订阅
     * @param gameObjcetname
     * @param callbackname
     */
    void verifyPurchases(String gameObjcetname, String callbackname);

}
