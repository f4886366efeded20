/*
 * Static purchase facade over the Yodo1PayHelper singleton. setListener initialises the helper
 * with an activity and listener, the pay overloads and discountPay hand an order to helper.pay,
 * and the other methods forward delivery, query, restore and verify calls one for one. The pay
 * paths share one static callTime, so a purchase accepted from any of them blocks every purchase
 * request for the next three seconds.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.exception.ProductNotFindException;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.sdk.kit.YLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Yodo1Purchase {
	private static final String TAG = "[Yodo1Purchase] ";
	/**
	 * Minimum gap, in milliseconds, between accepted purchase requests.
	 */
	private static final long CALLTAME_MAX = 3 * 1000;
    private static final Yodo1PayHelper helper = Yodo1PayHelper.getInstance();
    /**
     * Time of the last accepted purchase call. It is updated only when a call passes the throttle,
     * never on an ignored one.
     */
    private static long callTime = 0;
    
    public static void setListener(Activity activity, Yodo1PurchaseListener listener) {
    	YLog.d(TAG + "The setListener method is called ...");
        helper.init(activity, listener);
    }
    
    public static void pay(Activity activity, String itemCode) {
    	// The null second argument and int 0 resolve to the List<PayType>, double overload. This
    	// call therefore runs with no pay type list, rate 0 and empty params, passing once through
    	// that chain's throttle.
    	Yodo1Purchase.pay(activity, null, itemCode, 0);
    }
    public static void pay(Activity activity, String itemCode,double discount) {
    	Yodo1Purchase.pay(activity, null, itemCode, discount);
    }
    
    public static void pay(Activity activity, String itemCode, PayType payType, String paramsJsonStr) {
        long nowTime = System.currentTimeMillis();
        // A call within 3000 ms of the last accepted one returns without calling the helper or
        // notifying any listener. For example, after a call accepted at 10000, a call at 12999 is
        // dropped and one at 13000 goes through.
        if ((nowTime - callTime) < CALLTAME_MAX) {//逻辑：在点击购买时重复调用三秒以内则忽略
            YLog.d("Yodo1PayHelper, repeatClick ...");
            return;
        }
        callTime = System.currentTimeMillis();
        YLog.d(TAG + "call Yodo1PurchaseLocal pay ...");
        
        try {
        	// The built product data is discarded, and a missing product only prints a stack
        	// trace. The request still goes to the helper with rate 0 and a one-element list
        	// holding payType.
        	ProductData.build(itemCode);
        } catch (ProductNotFindException e) {
        	 e.printStackTrace();
        }
        List<PayType> payTypeList = new ArrayList<PayType>();
        payTypeList.add(payType);
        helper.pay(activity, payTypeList, itemCode, 0, paramsJsonStr);
    }
    
    public static void pay(Activity activity, List<PayType> payTypeList, String itemCode) {
    	pay(activity, payTypeList, itemCode, 0, "");
    }
    
    public static void pay(Activity activity, List<PayType> payTypeList, String itemCode, double rate) {
    	pay(activity, payTypeList, itemCode, rate, "");
    }
    
    public static void pay(Activity activity, List<PayType> payTypeList, String itemCode, double rate,String paramsJsonStr) {
        long nowTime = System.currentTimeMillis();
        if ((nowTime - callTime) < CALLTAME_MAX) {//逻辑：在点击购买时重复调用三秒以内则忽略
            YLog.d("Yodo1PayHelper, repeatClick ...");
            return;
        }
        callTime = System.currentTimeMillis();
        
        helper.pay(activity, payTypeList, itemCode, rate, paramsJsonStr);
    }
    
    public static void discountPay(Activity activity, String itemCode, double rate, PayType payType, String paramsJsonStr) {
        long nowTime = System.currentTimeMillis();
        if ((nowTime - callTime) < CALLTAME_MAX) {//逻辑：在点击购买时重复调用三秒以内则忽略
            YLog.d("Yodo1PayHelper, repeatClick ...");
            return;
        }
        callTime = System.currentTimeMillis();
		YLog.d("call Yodo1PurchaseLocal discountPay ...");
		try {
		    ProductData productData = ProductData.build(itemCode);
		    //处理商品折扣
		    if( rate != 0 ){
		        double price = productData.getProductPrice();
                // The product of price and rate is converted to its printed decimal string before
                // rounding to two places half-up. For example, price 1.0 at rate 0.125 gives
                // "0.125", which is stored as 0.13. A rate of 0 skips this block and keeps the
                // listed price.
                BigDecimal bg = new BigDecimal(price*rate+"").setScale(2, BigDecimal.ROUND_HALF_UP);
		        productData.setProductPrice(bg.doubleValue());
		        YLog.d("call Yodo1PurchaseLocal pay 商品原来价格： " + price);
		        YLog.d("call Yodo1PurchaseLocal pay 商品折扣后价格： " + bg.doubleValue());
		    }
		} catch (ProductNotFindException e) {
			e.printStackTrace();
		}
		List<PayType> payTypeList = new ArrayList<PayType>();
		payTypeList.add(payType);
		// The same rate is also forwarded to the helper, unchanged.
		helper.pay(activity, payTypeList, itemCode, rate, paramsJsonStr);
    }

    public static void sendGoods(String[] orderList) {
        YLog.d(TAG + "The sendGoods method is called ...");
        // Receipt is tracked for the order list before the same list is passed to sendGoods.
        helper.trackOrderReceived(orderList);
        helper.sendGoods(orderList);
    }
    
    public static void sendGoodsFail(String[] orderList) {
        YLog.d(TAG + "The sendGoods method is called ...");
        helper.sendGoodsFail(orderList);
    }

    public static void queryProducts(Activity activity) {
    	YLog.d(TAG + "The queryProducts method is called ...");
    	helper.requestProductInfo(activity, null);
    }
    
    public static void queryProductsById(Activity activity, String productId) {
    	YLog.d(TAG + "The queryProductsById method is called, productId: " + productId);
        helper.requestProductInfo(activity, productId);
    }
    
    public static void queryMissOrder(Activity activity){
    	YLog.d(TAG + "The queryMissOrder method is called ...");
        helper.queryMissOrder(activity);
    }

    public static List<PayType> getPayTypeList(Activity activity) {
        YLog.d("call Yodo1Purchase getPayTypeList ...");
        return helper.getPayTypeList(activity);
    }

    /**
     * 查询是否有有效的订阅
     */
    public static void querySubscriptions(Activity activity) {
        YLog.d("call Yodo1PurchaseLocal querySubscriptions ...");
        helper.querySubscriptions(activity);
    }

    public static boolean restoreProduct(Activity activity) {
        YLog.d("call Yodo1PurchaseLocal restoreProduct ...");
        return helper.restorePurchase(activity);
    }

    public static void inAppVerify( Activity activity ){
        YLog.d("call Yodo1PurchaseLocal inAppVerify ...");
        helper.inAppVerify(activity);
    }
}
