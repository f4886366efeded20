/*
 * Carries Unity purchase requests to Yodo1Purchase and turns the SDK's later callbacks into JSON
 * strings sent back to a Unity object. Each request method first stores the target game object and
 * callback method in two static fields, then calls Yodo1Purchase. The single listener registered
 * in init reads those fields when a result arrives, so each result goes to whichever target was
 * stored last. Each message carries a "resulType" flag from UnityFlag and a "code". The singleton
 * should be created after UnityYodo1SDK.onCreate has stored the activity, because the constructor
 * copies it and registers the listener with it.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.open.Yodo1Purchase;
import com.drateno.bridge.interfaces.Yodo1PaymentInterface;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity支付实例.
 */
public class UnityYodo1Payment implements Yodo1PaymentInterface 
{
	private static final String TAG = UnityYodo1Payment.class.getSimpleName();

	/**
	 * Created once by getInstance. The activity is copied here at construction, so a later
	 * activity change in UnityYodo1SDK does not reach the methods that check this field.
	 */
	private static UnityYodo1Payment instance = null;
	private static Activity activity = null;

	/**
	 * Shared by every request and read by every listener callback. A result from an earlier
	 * request that arrives after a later request has run is delivered to the later request's
	 * target.
	 */
	public static String gameObjcetName = null;
	public static String callbackName = null;

	public UnityYodo1Payment(){
		activity = UnityYodo1SDK.getActivity();
		init();
	}


	/**
	 * Lazily creates the instance on first call. UnityYodo1SDK.onCreate makes that first call
	 * right after storing the activity.
	 */
	public static UnityYodo1Payment getInstance() 
	{
		if (instance == null)
		{
			instance = new UnityYodo1Payment();
		}
		return instance;
	}

	@Override
	public void purchase(String productId, String gameObjcet, String callback) {
		YLog.d(TAG, "purchase ...");
		this.gameObjcetName = gameObjcet;
		this.callbackName = callback;
		if (activity != null) {
			try {
				Yodo1Purchase.pay(activity, productId);
			} catch (Exception e) {
				YLog.d(TAG, e);
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertPayResultToJsonStr(0, null,"",3));
			}
		}
	}

	@Override
	public void purchase(String productId, double discount, String gameObjcet, String callback) {
		YLog.d(TAG, "discountPurchase ...");
		this.gameObjcetName = gameObjcet;
		this.callbackName = callback;
		if (activity != null) {
			try {
				Yodo1Purchase.pay(activity, productId, discount);
			} catch (Exception e) {
				YLog.d(TAG, e);
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName, convertPayResultToJsonStr(0, null,"",3));
			}
		}
	}

	@Override
	public void purchase(String payTypeValueJson, String productId, String gameObjcet, String callback) {
		YLog.d(TAG, "purchase for productId ...");
		this.gameObjcetName = gameObjcet;
		this.callbackName = callback;
		if (activity != null) {
			try {
				JSONObject payObj = new JSONObject(payTypeValueJson);
				JSONArray array = payObj.optJSONArray("payType");
				List<PayType> list = convertPayList(array);
				Yodo1Purchase.pay(activity, list, productId);
			} catch (Exception e) {
				YLog.d(TAG, e);
			}
		}
	}

	@Override
	public void requestProductsData(String gameObjcet, String callback)
	{
		YLog.d(TAG, "requestProductsData ...");
		this.gameObjcetName = gameObjcet;
		this.callbackName = callback;
		if (activity != null) {
			Yodo1Purchase.queryProducts(activity);
		}
	}

	@Override
	public void requestProductsDataById(String productids, String gameObjcet, String callback) {
		YLog.d(TAG, "requestProductsDataById ...");
		this.gameObjcetName = gameObjcet;
		this.callbackName = callback;
		if (activity != null) {
			Yodo1Purchase.queryProductsById(activity, productids);
		}
	}

	@Override
	public void queryMissOrder(String gameObjcet, String callback) {
		YLog.d(TAG, "queryMissOrder ...");
		this.gameObjcetName = gameObjcet;
		this.callbackName = callback;
		if (activity != null) {
			Yodo1Purchase.queryMissOrder(activity);
		}
	}

	@Override
	public void sendGoods(String[] orderArr) {
		YLog.d(TAG, "sendGoods ...");
		if (activity != null) {
			Yodo1Purchase.sendGoods(orderArr);
		}
	}

	@Override
	public void sendGoods(String order) {
		YLog.d(TAG, "sendGoods ...");
		if (activity != null) {
			Yodo1Purchase.sendGoods(new String[]{order});
		}
	}

	@Override
	public void sendGoodsFail(String[] orderArr) {
		YLog.d(TAG, "sendGoods ...");
		if (activity != null) {
			Yodo1Purchase.sendGoodsFail(orderArr);
		}
	}

	@Override
	public void sendGoodsFail(String order) {
		YLog.d(TAG, "sendGoods ...");
		if (activity != null) {
			Yodo1Purchase.sendGoodsFail(new String[]{order});
		}
	}

	@Override
	public String getPayTypeList() {
		YLog.d(TAG, "getPayTypeList ...");
		JSONObject jsonObject = new JSONObject();
		ArrayList<PayType> list = (ArrayList) Yodo1Purchase.getPayTypeList(activity);
		try {
			jsonObject.put("wechat", 0);
			jsonObject.put("alipay", 0);
			jsonObject.put("channel", 0);
			jsonObject.put("carriers", 0);

			for (int i = 0; i < list.size(); i++) {
				PayType item = list.get(i);
				if (item.val() == PayType.wechat.val()) {
					jsonObject.put("wechat", 1);
				}
				if (item.val() == PayType.alipay.val()) {
					jsonObject.put("alipay", 1);
				}
				if (item.val() == PayType.channel.val()) {
					jsonObject.put("channel", 1);
				}
				if (item.val() == PayType.carriers.val()) {
					jsonObject.put("carriers", 1);
				}
			}
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
		return jsonObject.toString();
	}

	@Override
	public void purchase(String productId, int payType, String extra, String gameObjcetName, String callbackName) {
		YLog.d(TAG, "Unity call Android Local --- purchase ...");
		this.gameObjcetName = gameObjcetName;
		this.callbackName = callbackName;
		if (UnityYodo1SDK.getActivity() != null) {
			try {
				PayType payTypeReal = PayType.channel;
				switch (payType) {
					case 0:
						payTypeReal = PayType.channel;
						break;
					case 1:
						payTypeReal = PayType.wechat;
						break;
					case 2:
						payTypeReal = PayType.alipay;
						break;
					case 4:
						payTypeReal = PayType.carriers;
						break;
					default:
						payTypeReal = PayType.channel;
				}
				Yodo1Purchase.pay(UnityYodo1SDK.getActivity(), productId, payTypeReal,extra);
			} catch (Exception e) {
				e.printStackTrace();
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,
						convertPayResultToJsonStr(0, null,"",payType));
			}
		}
	}

	@Override
	public void purchase(String productId, double discount, int payType, String extra, String gameObjcetName, String callbackName) {
		YLog.d(TAG, "Unity call Android Local --- discountPurchase ..." + discount);
		this.gameObjcetName = gameObjcetName;
		this.callbackName = callbackName;
		if (UnityYodo1SDK.getActivity() != null) {
			try {
				PayType payTypeReal = PayType.channel;
				switch (payType) {
					case 0:
						payTypeReal = PayType.channel;
						break;
					case 1:
						payTypeReal = PayType.wechat;
						break;
					case 2:
						payTypeReal = PayType.alipay;
						break;
					case 4:
						payTypeReal = PayType.carriers;
						break;
					default:
						payTypeReal = PayType.channel;
				}
				Yodo1Purchase.discountPay(UnityYodo1SDK.getActivity(), productId, discount, payTypeReal,extra);
			} catch (Exception e) {
				e.printStackTrace();
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,
						convertPayResultToJsonStr(0, null,"",payType));
			}
		}
	}

	@Override
	public void querySubscriptions(String gameObjcet, String callback) {
		YLog.d(TAG, "querySubscriptions ...");
		this.gameObjcetName = gameObjcet;
		this.callbackName = callback;
		if (UnityYodo1SDK.getActivity() != null) {
			Yodo1Purchase.querySubscriptions(UnityYodo1SDK.getActivity());
		}
	}


	@Override
	public void restorePurchases(String gameObjcetName, String callbackName) {
		YLog.d(TAG, "restorePurchases ...");
		this.gameObjcetName = gameObjcetName;
		this.callbackName = callbackName;
		if (UnityYodo1SDK.getActivity() != null) {
			Yodo1Purchase.restoreProduct(UnityYodo1SDK.getActivity());
		}
	}

	@Override
	public void verifyPurchases(String gameObjcetName, String callbackName) {
		YLog.d(TAG, "verifyPurchases ...");
		this.gameObjcetName = gameObjcetName;
		this.callbackName = callbackName;
		if (UnityYodo1SDK.getActivity() != null) {
			Yodo1Purchase.inAppVerify(UnityYodo1SDK.getActivity());
		}
	}

	/**
	 * Swaps the SDK's result codes 0 and 2 for Unity and passes every other code through, so 0
	 * becomes 2, 2 becomes 0, and 1 stays 1. The product id and "extra" are added only when
	 * productData is non-null. "extra" is the product's extras string parsed as a JSON object with
	 * "currency" added to it. Any JSONException, including extras that are not a JSON object,
	 * makes the method return "".
	 */
	public static String convertPayResultToJsonStr(int resultCode, ProductData productData,String orderId,int payType){
		int code = 0;
		JSONObject jsonObject;
		String jsonStr = "";
		// SDK 的 0 与 2 在 Unity 端互换
		if(resultCode == 0){
			code = 2;
		}else if(resultCode == 2){
			code = 0;
		}else{
			code = resultCode;
		}
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("resulType", UnityFlag.FLAG_PAY);
			jsonObject.put("code", code);
			jsonObject.put("orderId", orderId);
			jsonObject.put("payType", payType);
			if(productData != null){
				jsonObject.put("uniformProductId", productData.getProductId());
				if(!TextUtils.isEmpty(productData.getExtras())) {
					JSONObject extraObject = new JSONObject(productData.getExtras());
					extraObject.put("currency",productData.getCurrency());
					jsonObject.put("extra", extraObject);
				}
			}
			jsonStr = jsonObject.toString();
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
		return jsonStr;
	}

	/**
	 * Shared by the query, restore, missing-order and verify callbacks, which differ only by their
	 * flag. A null list is treated as empty. The "data" array, built from each product's getJson,
	 * is added only when the code is 1; other codes send just the flag and code.
	 */
	private static String convertRestoreResultToJsonStr(int flag, int resultCode, List<ProductData> productInfoArr) {
		if(productInfoArr == null){
			productInfoArr = new ArrayList<>();
		}
		JSONObject jsonObject;
		String jsonStr = "";
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("resulType", flag);
			jsonObject.put("code", resultCode);
			if(resultCode == 1){
				JSONArray jsonArr = new JSONArray();
				for (ProductData productData : productInfoArr) {
					jsonArr.put(productData.getJson());
				}
				jsonObject.put("data", jsonArr);
			}
			jsonStr = jsonObject.toString();
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
		return jsonStr;
	}

	/**
	 * Like the restore encoder, but each item is a fixed set of subscription fields. The list is
	 * not null-guarded. "serverTime" is the device clock at encoding time, added only when the
	 * code is 1.
	 */
	private static String convertQuerySubscriptionsToJsonStr(int flag, int resultCode, List<ProductData> productInfoArr) {

		JSONObject jsonObject;
		String jsonStr = "";
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("resulType", flag);
			jsonObject.put("code", resultCode);
			if(resultCode == 1){
				JSONArray jsonArr = new JSONArray();
				for (ProductData productData : productInfoArr) {
					JSONObject item = new JSONObject();
					item.put("orderId", productData.getOrderId());
					item.put("uniformProductId", productData.getProductId());
					item.put("channelProductId", productData.getChannelFid());
					item.put("expiresTime", productData.getexpiresTime());
					item.put("purchase_date_ms", productData.getPaytime());
					item.put("autoRenewing", productData.isAutoRenewing());
					jsonArr.put(item);
				}
				jsonObject.put("data", jsonArr);
				jsonObject.put("serverTime", System.currentTimeMillis());
			}
			jsonStr = jsonObject.toString();
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
		return jsonStr;
	}

	/**
	 * Converts each int with PayType.getEntry. A non-int element or a null array throws, which is
	 * caught here, so the entries converted before the failure are returned.
	 */
	private static List<PayType> convertPayList(JSONArray jsonArray) {
		List<PayType> list = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				int pay = jsonArray.getInt(i);
				list.add(PayType.getEntry(pay));
			}
		} catch (Exception e) {
			YLog.d(TAG, e);
		}
		return list;
	}

	/**
	 * Used for the sendGoods and sendGoodsFail replies, which carry the SDK's message under
	 * "error".
	 */
	private  String convertResponseStatusToJsonStr(int resultType,int code, String message) {
		JSONObject jsonObject;
		String jsonStr = "";
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("resulType", resultType);
			jsonObject.put("code", code);
			jsonObject.put("error", message);
			jsonStr = jsonObject.toString();
		} catch (JSONException e) {
			YLog.d(TAG, e);
		}
		return jsonStr;
	}

	/**
	 * Registers one listener for the stored activity. Each callback picks an encoder and flag and
	 * sends the result to the current static target.
	 */
	private void init(){
		Yodo1Purchase.setListener(activity, new Yodo1PurchaseListener() {

			@Override
			public void purchased(int resultCode, String orderId, ProductData productData, PayType payType) {
				// A null payType is reported to Unity as 3.
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,
						convertPayResultToJsonStr(resultCode, productData,orderId, payType != null ? payType.val() : 3));
			}

			@Override
			public void queryProductInfo(int resultCode, List<ProductData> productInfoArr) {
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,
						convertRestoreResultToJsonStr(UnityFlag.FLAG_QUERY_PRODUCT, resultCode, productInfoArr));
			}

			@Override
			public void restorePurchased(int restoreResultCode, List<ProductData> productInfoArr) {
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,
						convertRestoreResultToJsonStr(UnityFlag.FLAG_RESTORE_PRODUCT, restoreResultCode, productInfoArr));
			}

			@Override
			public void queryMissOrder(int verifyResultCode, List<ProductData> productInfoArr) {
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,
						convertRestoreResultToJsonStr(UnityFlag.FLAG_MISS_ORDER, verifyResultCode, productInfoArr));
			}

			@Override
			public void inAppVerifyPurchased(int verifyResultCode, List<ProductData> productInfoArr) {
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,
						convertRestoreResultToJsonStr(UnityFlag.FLAG_VERIFY_PRODUCT, verifyResultCode, productInfoArr));
			}

			@Override
			public void querySubscriptions(int verifyResultCode, long serverTime, List<ProductData> subscriptions) {
				// The serverTime argument is not forwarded; the encoder stamps its own time.
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,
						convertQuerySubscriptionsToJsonStr(UnityFlag.FLAG_QUERYSUBSCRIPTIONS, verifyResultCode, subscriptions));
			}

			@Override
			public void sendGoods(int resultCode, String message) {
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,convertResponseStatusToJsonStr(UnityFlag.FALG_SENDGOODS,resultCode,message));
			}

			@Override
			public void sendGoodsFail(int resultCode, String message) {
				UnityYodo1SDK.unitySendMessage(gameObjcetName, callbackName,convertResponseStatusToJsonStr(UnityFlag.FALG_SENDGOODSFAIL,resultCode,message));
			}
		});
	}
}
