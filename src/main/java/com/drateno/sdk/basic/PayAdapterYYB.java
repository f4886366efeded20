/*
 * Starts Tencent YSDK payments and turns the asynchronous PayListener result into one
 * ChannelSDKPayCallback report. pay stores the caller's callback, activity and order id in fields,
 * then calls recharge when SdkConfigYYB.PAYTYPE is "virtual" or buyGoods otherwise; the shared
 * payListener reads those fields when YSDK notifies and clears callback and activity after each
 * outcome. For a successful virtual payment, orderVerify posts the stored order id to a server and
 * the report waits for that HTTP reply. createOrderExtra builds a query string from the login
 * state cached in SdkConfigYYB.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import org.json.JSONObject;
import org.w3c.dom.Element;

import java.lang.reflect.Method;

public class PayAdapterYYB extends PayAdapterBase {
	/**
	 * Hold only the latest pay call's activity and callback; a second pay before the first
	 * notification replaces them.
	 */
	private Activity activity = null;
	private ChannelSDKPayCallback callback = null;
	// sdk内部定义的订单号
	private String orderId;
	private final PayListener payListener = new PayListener() {

		@Override
		public void OnPayNotify(PayRet ret) {
			YLog.i("ChannelAdapterTXYYB", "OnPayNotify 用户支付信息：" + ret.toString());
			// A zero ret means payState carries the outcome; otherwise flag is the code switched
			// on and forwarded.
			if (ret.ret == 0) {
				// 支付结果通过payState来判断
				switch (ret.payState) {
				case 0:
					// 支付成功 游戏需要到游戏服那边确认真实的支付情况。
					if (needVerifyOrder(null)) {
						// Virtual currency is confirmed with the server before success is
						// reported; otherwise success is reported at once.
						orderVerify(new HttpYodo1Listener() {
							
							@Override
							public void onSuccess(int code, String msg, JSONObject jsonData) {
								YLog.i("onSucceed verifyOrder = " + jsonData);
								try {
									String status = jsonData.optString("status");
									String codeBuilder = String.valueOf(code);
									// Success needs code 0 and status "3", "4" or "7"; any other
									// code or status, code 10 included, or an exception reports
									// 203, e.g. code 0 with status "5" gives onResult(203, 203,
									// msg).
									if ("0".equals(codeBuilder)) {
										if ("3".equals(status) || "4".equals(status) || "7".equals(status)) {
											if (callback != null) {
												callback.onResult(1, 0, "");
											}
										} else {
											if (callback != null) {
												callback.onResult(203, 203, msg);
											}
										}
									} else if ("10".equals(codeBuilder)) {
										if (callback != null) {
											callback.onResult(203, 203, msg);
										}
									} else {
										if (callback != null) {
											callback.onResult(203, 203, msg);
										}
									}
								} catch (Exception e) {
									YLog.i("ChannelAdapterTXYYB", e);
									if (callback != null) {
										callback.onResult(203, 203, msg);
									}
								}
								// Runs after every path in onSuccess, so the callback fires at
								// most once for this notification.
								callback = null;
								activity = null;
							}
							
							@Override
							public void onFailure(int errCode, String msg) {
								YLog.i("onFailed verifyOrder errorCode= " + errCode + " msg:" + msg);
								if (callback != null) {
									callback.onResult(203, 203, msg);
								}
								callback = null;
								activity = null;
							}
							
						});
					} else {
						if (callback != null) {
							callback.onResult(1, 0, "");
						}
						callback = null;
						activity = null;
					}
					break;
				case 1:
					// 用户取消支付
					YLog.i("ChannelAdapterTXYYB", "用户取消支付：" + ret);
					if (callback != null) {
						// A cancel reports 2 with payState as the second value; other payStates
						// report 0.
						callback.onResult(2, ret.payState, ret.toString());
					}
					callback = null;
					activity = null;
					break;
				default:
					// 支付出现错误
					YLog.i("ChannelAdapterTXYYB", "支付异常" + ret);
					if (callback != null) {
						callback.onResult(0, ret.payState, ret.toString());
					}
					callback = null;
					activity = null;
					break;
				}
			} else {
				// Flags 1001, 4001, 2002 and 2003 are treated like a cancel and report 2 with the
				// flag.
				switch (ret.flag) {
				case 1001:
				case 4001:
				case 2002:
				case 2003:
					// 用户取消支付
					YLog.i("ChannelAdapterTXYYB", "用户取消支付：" + ret);
					if (callback != null) {
						callback.onResult(2, ret.flag, ret.toString());
					}
					callback = null;
					activity = null;
					break;
				case 3100:
				case 3101:
					// 登录态过期，理论上游戏需要重新登录
					// 获取支付Token需要在用户登录成功之后才行
					YLog.i("ChannelAdapterTXYYB", "登录态过期，请重新登录：" + ret);
					// 这里要手动调起登录，所以这里用反射调用。
					callLogin(activity);
					// callLogin has already run with the stored activity; it is cleared only after
					// this report.
					if (callback != null) {
						callback.onResult(0, ret.flag, ret.toString());
					}
					callback = null;
					activity = null;
					break;
				default:
					// 支付出现错误
					YLog.i("ChannelAdapterTXYYB", "支付异常" + ret);
					if (callback != null) {
						callback.onResult(0, ret.flag, ret.toString());
					}
					callback = null;
					activity = null;
					break;
				}
			}
		}
	};

	/**
	 * Finds the helper class by name and calls its login(Activity, boolean, int, String) on a new
	 * instance with false, 0 and ""; a missing class or method, or any thrown exception, is only
	 * logged.
	 */
	public void callLogin(Activity activity) {
		try {
			Class<?> loginClazz = Class.forName("com.drateno.android.sdk.helper.Yodo1AccountHelper");
			Method loginMethod = loginClazz.getDeclaredMethod("login", Activity.class, boolean.class, int.class, String.class);
			loginMethod.invoke(loginClazz.newInstance(), activity, false, 0, "");
		} catch (Exception e) {
			YLog.i("ChannelAdapterTXYYB", e);
		}
	}

	/**
	 * 非虚拟货币支付时需要对支付订单进行补单处理。
	 */
	@Override
	public boolean needQueryOrder(Activity activity) {
		// Exactly one of this and needVerifyOrder is true; a null PAYTYPE counts as non-virtual.
		return !"virtual".equals(SdkConfigYYB.PAYTYPE);
	}

	/**
	 * 虚拟货币支付成功后需要向服务器申请投放
	 */
	@Override
	public boolean needVerifyOrder(Activity activity) {
		return "virtual".equals(SdkConfigYYB.PAYTYPE);
	}

	/**
	 * 创建计费地扩展参数
	 */
	@Override
	public String createOrderExtra(ChannelPayInfo payInfo, User user) {
		// Price in tenths, truncated and at least 1: 6.0 gives 60, 0.99 gives 9, 0.05 gives 0 and
		// then 1.
		int amt10 = (int) (payInfo.getProductPrice() * 10.0);
		if (amt10 < 1) {
			amt10 = 1;
		}

		String zoneid = user.getGameServerId();
		// Empty, null or the text "null" becomes zone "1", the same rule pay applies.
		zoneid = TextUtils.isEmpty(zoneid) || "null".equals(zoneid) ? "1" : zoneid;
		// Platform 1 maps to "qq"; every other value maps to "wechat".
		String loginType = SdkConfigYYB.platform == 1 ? "qq" : "wechat";
		String gameType = (SdkConfigYYB.ONLINE_NETWORK) ? "online" : "offline";
		YLog.e("ChannelAdapterTXYYB", "SdkConfigYYB.PAYTYPE==" + SdkConfigYYB.PAYTYPE);
		// Values are joined as they stand, so a null field appears as the text "null".
		String requestStr = "openid=" + SdkConfigYYB.openid + "&openkey=" + SdkConfigYYB.accessToken + "&pfkey=" + SdkConfigYYB.pf_key + "&pf=" + SdkConfigYYB.pf + "&"
				+ "pay_token=" + SdkConfigYYB.payToken + "&zoneid=" + zoneid + "&amt=" + amt10 + "&appid=" + SdkConfigYYB.offerId + "&loginway=" + loginType + "&" + "game_type="
				+ gameType + "&pay_type=" + SdkConfigYYB.PAYTYPE + "&mode=" + SdkConfigYYB.MODE;
		return requestStr;
	}

	@Override
	public void pay(final Activity activity, final ChannelPayInfo payInfo, Element payMethod, String extraParam, User user, final ChannelSDKPayCallback callback) {
		YLog.i("ChannelAdapterTXYYB", " pay start:" + "payInfo:" + payInfo + "  extraParam:" + extraParam);
		this.callback = callback;
		this.activity = activity;
		orderId = payInfo.getOrderId();
		String zoneid = user.getGameServerId();
		String orderid = orderId;
		zoneid = TextUtils.isEmpty(zoneid) || "null".equals(zoneid) ? "1" : zoneid;
		YLog.i("ChannelAdapterTXYYB", "YSDK, zoneId = " + zoneid);
		int amt10 = (int) (payInfo.getProductPrice() * 10.0);
		if (amt10 < 1) {
			amt10 = 1;
		}
		BasicAdapterYYB.print();
		if ("virtual".equals(SdkConfigYYB.PAYTYPE)) {
			// The same amt10 tenths value is passed as a string, together with orderid.
			YSDKApi.recharge(zoneid, String.valueOf(amt10), false, null, orderid, payListener);
		} else {
			PayItem item = new PayItem();
			item.id = payInfo.getProductId();
			item.name = payInfo.getProductName();
			item.desc = payInfo.getProductDesc();
			item.price = amt10;// 应用宝里面不能有小数
			item.num = 1;
			// One unit at the truncated tenths price; orderid fills two arguments.
			YSDKApi.buyGoods(false, zoneid, item, SdkConfigYYB.midasAppkey, null, orderid, orderid, payListener);
		}

	}

	/**
	 * 申请投放
	 */
	private void orderVerify(HttpYodo1Listener httpYodo1Listener) {
		String url = Yodo1OPSBuilder.getInstance().syncOrderInfo();
		// Hashes "payment" followed by the order id, so pay must have set orderId first.
		String sign = YEncodeUtil.MD5Encode("payment" + orderId);
		String platform = SdkConfigYYB.platform == 1 ? "qq" : "wechat";
		// Shape is {"data":{"orderid":…,"needSyncToServer":true,"extra":{"platform":…}},"sign":…};
		// if a put throws, the partly built object is still posted.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject extra = new JSONObject();
		try {
			data.put("orderid", orderId); // sdk内部定义的订单号。
			data.put("needSyncToServer", true);
			extra.put("platform", platform);
			data.put("extra", extra);
			json.put("data", data);
			json.put("sign", sign);
		} catch (Exception e) {
			YLog.i("ChannelAdapterTXYYB", e);
		}
		String str = json.toString();
		YLog.i("ChannelAdapterTXYYB", " submit str=" + str + " url:" + url);
		// The reply goes to the listener built in OnPayNotify, which reports to and clears the
		// callback.
		Yodo1HttpManage.getInstance().post(url, str, httpYodo1Listener);
	}

}
