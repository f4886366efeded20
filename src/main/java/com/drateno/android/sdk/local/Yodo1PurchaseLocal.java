/*
 * Deprecated static purchase entry points that forward to the shared Yodo1PayHelper singleton. pay
 * and discountPay share one timestamp, so a call to either within a second of the last accepted
 * call to either returns without doing anything. Both look up the product through
 * ProductData.build, wrap the single pay type in a list and hand off to helper.pay. discountPay
 * first rewrites the product's stored price when a discount is given. The remaining methods only
 * log and delegate.
 */
package com.drateno.android.sdk.local;

import android.app.Activity;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.exception.ProductNotFindException;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.sdk.kit.YLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Yodo1PurchaseLocal {

	private  static final Yodo1PayHelper helper = Yodo1PayHelper.getInstance();

	private  static final long CALLTAME_MAX = 1000;
	/**
	 * Only accepted calls update this, so the one-second window runs from the last accepted call;
	 * starting at zero lets the first call through.
	 */
	private  static long callTime=0;

	@Deprecated
	public static void pay(Activity activity, String productId, PayType payType, String extraParam) {
		long nowTime = System.currentTimeMillis();
		if (nowTime-callTime<CALLTAME_MAX){
			return;
		}
		callTime = System.currentTimeMillis();
		YLog.d("call Yodo1PurchaseLocal pay ...");
		double discount = 0.0;
		try {
			ProductData.build(productId);
		} catch (ProductNotFindException e) {
			e.printStackTrace();
		}
		List<PayType> payTypeList = new ArrayList<PayType>();
		payTypeList.add(payType);
		helper.pay(activity, payTypeList, productId, discount, extraParam);
	}

	@Deprecated
	public static void discountPay(Activity activity, String productId, double discount, PayType payType, String extraParam) {
		long nowTime = System.currentTimeMillis();
		if (nowTime-callTime<CALLTAME_MAX){
			return;
		}
		callTime = System.currentTimeMillis();
		YLog.d("call Yodo1PurchaseLocal discountPay ...");
		try {
			ProductData productData = ProductData.build(productId);
			if (discount != 0) {
				double price = productData.getProductPrice();
				// Example: price 6.99 with discount 0.8 gives 5.592, rounded half-up to two places
				// as 5.59. The BigDecimal is built from the product's string form rather than from
				// the raw double.
				BigDecimal bg = new BigDecimal(price * discount + "").setScale(2, BigDecimal.ROUND_HALF_UP);
				productData.setProductPrice(bg.doubleValue());
				YLog.d("call Yodo1PurchaseLocal pay 商品原来价格： " + price);
				YLog.d("call Yodo1PurchaseLocal pay 商品折扣后价格： " + bg.doubleValue());
			}
		} catch (ProductNotFindException e) {
			e.printStackTrace();
		}
		List<PayType> payTypeList = new ArrayList<PayType>();
		payTypeList.add(payType);
		helper.pay(activity, payTypeList, productId, discount, extraParam);
	}

	@Deprecated
	public static void querySubscriptions(Activity activity) {
		YLog.d("call Yodo1PurchaseLocal querySubscriptions ...");
		helper.querySubscriptions(activity);
	}

	@Deprecated
	public static boolean restoreProduct(Activity activity) {
		YLog.d("call Yodo1PurchaseLocal restoreProduct ...");
		return helper.restorePurchase(activity);
	}

	@Deprecated
	public static void inAppVerify(Activity activity) {
		YLog.d("call Yodo1PurchaseLocal inAppVerify ...");
		helper.inAppVerify(activity);
	}
}
