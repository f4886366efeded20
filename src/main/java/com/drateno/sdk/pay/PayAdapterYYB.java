/*
 * Bridges the shared payment flow to YSDK billing: pay turns the order price and game server into
 * YSDK units and starts either a recharge or an item purchase, depending on SdkConfigYYB.PAYTYPE.
 * YSDK answers through the single payListener, which maps the result onto
 * ChannelSDKCallback.onResult and, in "virtual" mode, first posts the order to a sync endpoint
 * through orderVerify and decides from the server's JSON reply. The callback, activity and order
 * id sit in fields between pay and the listener, so pay must run before any notification, and each
 * final branch clears callback and activity. createOrderExtra builds a query-string extra from the
 * same price and zone rules plus YSDK login values held in SdkConfigYYB.
 */
package com.drateno.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.account.AccountAdapterYYB;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKImpubicProtectPaymentCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.basic.SdkConfigYYB;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class PayAdapterYYB extends PayAdapterBase {
    /**
     * Set by pay and read by payListener; set to null once a result is delivered, so a later
     * notification for the same payment reports nothing.
     */
    private ChannelSDKCallback callback;
    /**
     * Order id from the last pay call; passed to YSDK as the extension value and read by
     * orderVerify for the request body and its sign.
     */
    private String orderId;
    /**
     * Activity from the last pay call, used by callLogin when a flag of 3100 or 3101 arrives;
     * cleared together with callback.
     */
    private Activity activity;
    /**
     * Returns true for every input; none of the arguments are read.
     */
    @Override
    public boolean checkImpubicProtectPayRequest(Activity activity, ChannelPayInfo payInfo, Element configData, ChannelSDKImpubicProtectPaymentCallback impubicProtectCallback)
    {
        return true;
    }

    /**
     * Looks the account helper up by name and calls its login(Activity, boolean, int, String) on a
     * new instance with false, 0 and AccountAdapterYYB.loginType; any failure, including the class
     * being absent, is only printed.
     */
    public void callLogin(Activity activity){
        try {
            Class<?> clz = Class.forName("com.drateno.android.sdk.helper.Yodo1AccountHelper");
            Method m = clz.getDeclaredMethod("login", Activity.class, boolean.class, int.class, String.class);
            m.invoke(clz.newInstance(), activity, false, 0, AccountAdapterYYB.loginType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void pay(Activity activity, ChannelPayInfo payInfo, Element configData, String checkResultData, User user, ChannelSDKCallback callback) {
        // Kept in fields because the YSDK result arrives later through payListener, which has no
        // other way to reach them.
        this.callback = callback;
        this.activity = activity;
        orderId = payInfo.getOrderId();
        String zoneId = user.getGameServerId();
        //游戏区服ID，如果为空，zoneId传“1”
        String sMidasExt = orderId;
        // 扩展参数，传入订单号
        if (TextUtils.isEmpty(zoneId)|| "null".equals(zoneId)) {
            zoneId = "1";
        }

        YLog.d("ChannelAdapterTXYYB", "YSDK, zoneId = " + zoneId);

        // Price is multiplied by ten and truncated, with a floor of 1: 6.5 gives 65, and 0.05
        // gives 0, which is raised to 1. createOrderExtra repeats this rule so its amt matches
        // what is sent here.
        int sPrice = (int) (payInfo.getProductPrice() * 10.0);
        if (sPrice < 1) {
            sPrice = 1;
        }
        YLog.d("ChannelAdapterTXYYB","SdkConfigYYB.PAYTYPE=="+SdkConfigYYB.PAYTYPE);
        // "virtual" sends only the amount as a recharge; any other value, including null, buys one
        // item described by the product fields. Both calls pass the order id as the extension
        // value, buyGoods in two places.
        if("virtual".equals(SdkConfigYYB.PAYTYPE)){
            YSDKApi.recharge(zoneId, String.valueOf(sPrice), false, null,
                    sMidasExt, payListener);// 充值API
        }else {
            PayItem sgoods = new PayItem();
            sgoods.id = payInfo.getProductId();
            sgoods.name = payInfo.getProductName();
            sgoods.desc = payInfo.getProductDesc();
            sgoods.price = sPrice;
            sgoods.num = 1;

            YSDKApi.buyGoods(false, zoneId, sgoods, SdkConfigYYB.midasAppkey, null, sMidasExt, sMidasExt, payListener);// 购买道具API
        }

    }

    /**
     * 支付结果回调
     */
    private PayListener payListener = new PayListener() {

        // Runs once per YSDK result. When ret.ret is 0 the outcome is read from payState,
        // otherwise from ret.flag.
        @Override
        public void OnPayNotify(PayRet ret) {
            YLog.d("ChannelAdapterTXYYB","OnPayNotify 用户支付信息：" + ret.toString());
            if (ret.ret == 0) {
                switch (ret.payState) {
                    case 0: // 支付成功
                        // needVerifyOrder ignores its argument, so null is passed; it is true only
                        // in "virtual" mode, where a YSDK success is not reported until the sync
                        // server confirms it.
                        if (needVerifyOrder(null)) {
                            // 自行校验
                            orderVerify(new HttpListener<String>(){
                                @Override
                                public void onSucceed(int i, Response<String> response) {
                                    YLog.d("onSucceed verifyOrder = " + response.get());
                                    // The reply body is unwrapped by Yodo1HttpManage and parsed as
                                    // JSON; a body that cannot be parsed lands in the catch and is
                                    // reported as 0, 203 with the raw text.
                                    Yodo1SDKResponse sdkResponse= Yodo1HttpManage.getInstance().getResponseObject(1, response);
                                    String jsonData=sdkResponse.getResponseString();
                                    try {
                                        JSONObject data=new JSONObject(jsonData);
                                        String status=data.optString("status");
                                        String code=data.optString("error_code");
                                        // error_code "0" defers to status: 3, 4 or 7 give
                                        // onResult(1, 0, ""), any other status gives onResult(0,
                                        // 203, ""). Code "10" gives the same failure with an empty
                                        // message, and any other code passes the raw JSON as the
                                        // message; e.g. {"error_code":"0","status":"4"} reports
                                        // success, while {"error_code":"5"} reports 0, 203 with
                                        // that JSON.
                                        if("0".equals(code)){
                                            if ("3".equals(status) || "4".equals(status) || "7".equals(status)) {
                                                // 3、4、7 视为支付成功
                                                if (callback != null) {
                                                    callback.onResult(1, 0, "");
                                                }
                                            }else{
                                                if (callback != null) {
                                                    callback.onResult(0, 203, "");
                                                }
                                            }
                                        }else if("10".equals(code)){
                                            if (callback != null) {
                                                callback.onResult(0, 203, "");
                                            }
                                        }else{
                                            if (callback != null) {
                                                callback.onResult(0, 203, jsonData);
                                            }
                                        }

                                    } catch (Exception e) {
                                        YLog.d("ChannelAdapterTXYYB",e);
                                        if (callback != null) {
                                            callback.onResult(0, 203, jsonData);
                                        }
                                    }
                                    // Cleared after every verify outcome, the exception path
                                    // included, so the adapter holds no callback or activity until
                                    // the next pay.
                                    callback = null;
                                    PayAdapterYYB.this.activity = null;
                                }

                                @Override
                                public void onFailed(int i, Response<String> response) {
                                    YLog.d("onFailed verifyOrder = " + response.get());
                                    if (callback != null) {
                                        callback.onResult(0, 203, "");
                                    }
                                    callback = null;
                                    PayAdapterYYB.this.activity = null;
                                }
                            });
                        } else {
                            // Outside "virtual" mode a YSDK success is reported at once with
                            // onResult(1, 0, "").
                            if (callback != null) {
                                callback.onResult(1, 0, "");
                            }
                            callback = null;
                            PayAdapterYYB.this.activity = null;
                        }
                        break;
                    case 1: //支付取消
                        YLog.w("ChannelAdapterTXYYB"+"用户取消支付：" + ret.toString());
                        if (callback != null) {
                            // Cancel passes 2 as the first argument, payState as the code and the
                            // full PayRet text as the message.
                            callback.onResult(2, ret.payState, ret.toString());
                        }
                        callback = null;
                        PayAdapterYYB.this.activity = null;
                        break;
                    case 2: //支付异常
                    // Any payState other than 0 or 1 lands here and is reported with first
                    // argument 0 and payState as the code.
                    default:
                        YLog.w("ChannelAdapterTXYYB"+"支付异常" + ret.toString());
                        if (callback != null) {
                            callback.onResult(0, ret.payState, ret.toString());
                        }
                        callback = null;
                        PayAdapterYYB.this.activity = null;
                        break;
                }
            } else {
                // Flags 1001, 4001, 2002 and 2003 are reported with first argument 2, the same as
                // a payState cancel; 3100 and 3101 start a new login before failing; any other
                // flag fails with the flag as its code.
                switch (ret.flag) {
                    case 1001:
                    case 4001://渠道返回取消
                    case 2002:
                    case 2003:
                        YLog.w("ChannelAdapterTXYYB"+"用户取消支付：" + ret.toString());
                        if (callback != null) {
                            callback.onResult(2, ret.flag, ret.toString());
                        }
                        callback = null;
                        PayAdapterYYB.this.activity = null;
                        break;
                    case 3100:
                    case 3101:
                        YLog.w("ChannelAdapterTXYYB"+"登录态过期，请重新登录：" + ret.toString());
                        // Uses the activity stored by pay; the payment is still reported as failed
                        // right after, as the purchase is not retried here.
                        callLogin(activity);
                        if (callback != null) {
                            callback.onResult(0, ret.flag, ret.toString());
                        }
                        callback = null;
                        PayAdapterYYB.this.activity = null;
                        break;
                    default:
                        YLog.w("ChannelAdapterTXYYB"+"支付异常" + ret.toString());
                        if (callback != null) {
                            callback.onResult(0, ret.flag, ret.toString());
                        }
                        callback = null;
                        PayAdapterYYB.this.activity = null;
                        break;
                }
            }
        }
    };

    @Override
    public boolean needQueryOrder(Activity activity) {
        // The exact opposite of needVerifyOrder: true for any PAYTYPE other than "virtual", null
        // included.
        return !"virtual".equals(SdkConfigYYB.PAYTYPE);
    }

    @Override
    public boolean needVerifyOrder(Activity activity) {
        //需要开发者来自行校验时，请设置为true.
        return "virtual".equals(SdkConfigYYB.PAYTYPE);
    }

    @Override
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        // Same price and zone rules as pay, so amt and zoneid match what YSDK receives; e.g. price
        // 6.0 and an empty server id give amt=60 and zoneid=1.
        int sPrice = (int) (payInfo.getProductPrice() * 10.0);
        if (sPrice < 1) {
            sPrice = 1;
        }
        String zoneId = user.getGameServerId();
        if (TextUtils.isEmpty(zoneId)|| "null".equals(zoneId)) {
            zoneId = "1";
        }
        // platform 1 maps to qq and every other value to wechat; orderVerify uses the same
        // mapping.
        String loginWay="wechat";
        if(SdkConfigYYB.platform==1){
            loginWay="qq";
        }
        String net="offline";
        if(SdkConfigYYB.ONLINE_NETWORK){
            net="online";
        }
        YLog.e("ChannelAdapterTXYYB","SdkConfigYYB.PAYTYPE=="+SdkConfigYYB.PAYTYPE);
        // Joins key=value pairs with &; a null SdkConfigYYB value appears as the text "null"
        // through string concatenation. pay_type and mode are appended last.
        String extra = "openid=" + SdkConfigYYB.openid + "&openkey=" + SdkConfigYYB.accessToken + "&pfkey=" +
                SdkConfigYYB.pf_key + "&pf=" + SdkConfigYYB.pf + "&pay_token=" + SdkConfigYYB.payToken + "&zoneid=" +
                zoneId + "&amt=" + sPrice + "&appid=" + SdkConfigYYB.offerId+"&loginway="+loginWay+"&game_type="+net
                ;
        extra+="&pay_type="+SdkConfigYYB.PAYTYPE;
        extra+="&mode="+SdkConfigYYB.MODE;
        return extra;
    }

    private void orderVerify(HttpListener<String> httpListener) {
        // Reads orderId set by pay, so the request refers to the most recent pay call.
        String url =  Yodo1OPSBuilder.getInstance().syncOrderInfo();
        // The sign is the MD5 of "payment" followed by the order id, e.g. order 123 signs
        // "payment123".
        String md5 = YEncodeUtil.MD5Encode("payment" + orderId);
        String payPlatform= "wechat";
        if(SdkConfigYYB.platform==1){
            payPlatform="qq";
        }
        // Body shape is {"data":{"orderid":…,"needSyncToServer":true,"extra":{"platform":"qq" or
        // "wechat"}},"sign":…}; a put failure is only logged and the partly built JSON is still
        // sent.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            data.put("orderid", orderId);
            data.put("needSyncToServer",true);
            extra.put("platform",payPlatform); //值为wechat或qq
            data.put("extra", extra);
            json.put("data", data);
            json.put("sign", md5);
        }catch (Exception e){
            YLog.d("ChannelAdapterTXYYB",e);
        }
        String submitStr = json.toString();
        YLog.d("ChannelAdapterTXYYB", " submit str=" + submitStr+" url:"+url);
        // Sent as a POST with a plain-text UTF-8 body; the reply reaches httpListener, which in
        // OnPayNotify delivers the final callback.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBody(submitStr, "text/plain;charset=UTF-8");
        Yodo1HttpManage.getInstance().connect(0, request, httpListener, true);
    }
}
