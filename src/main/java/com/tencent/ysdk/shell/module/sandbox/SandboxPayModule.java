/*
 * Sends a Midas pay request to another process and relays the result back to the caller.
 * launchRemotePay stores the caller's callback in a static field, fills in login-dependent fields,
 * and serializes the request with convertToJson for a server encode request. The server's response
 * reaches sendPayInfo, which packs the encoded data and ids into a string map and sends it as an
 * IPC event through PipeSender. Results come back through sendPayCallback, which rebuilds an
 * APMidasResponse from JSON and calls the stored callback. So launchRemotePay must run first, and
 * each new launch replaces the previous callback.
 */
package com.tencent.ysdk.shell.module.sandbox;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.pay.impl.PayModule;
import com.tencent.ysdk.shell.module.sandbox.business.PayInfoEncodeRequest;
import com.tencent.ysdk.shell.module.sandbox.business.PayInfoEncodeResponse;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SandboxPayModule {

    public static final String TAG = "sandbox_pay";

    /**
     * Static and shared by every call; it is written only by launchRemotePay and read only by
     * sendPayCallback.
     */
    private static PayModule.PayCallBack mPayCallback;
    private static SandboxPayModule sInstance = null;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static SandboxPayModule getInstance() {
        if (sInstance == null) {
            sInstance = new SandboxPayModule();
        }
        return sInstance;
    }

    private SandboxPayModule() {
    }

    public void launchRemotePay(APMidasBaseRequest midasPayData, PayModule.PayCallBack payCallBack) {
        // The callback is stored before the offerId check. An empty offerId therefore still
        // replaces any earlier callback, yet the method returns without sending a request or
        // calling the callback.
        mPayCallback = payCallBack;
        String offerId = SandboxConfig.getOfferId();

        if (TextUtils.isEmpty(offerId)) {
            Logger.e(TAG, "guest pay failed, offerId == null");
            return;
        }
        // True only for a QQ login; sendPayInfo forwards it as need_login_info.
        boolean isNeedYYBRecord = false;

        // A Guest login only gets the configured offerId. A QQ login also takes pf and pfKey from
        // the stored login record and the session fields from SandboxConfig. Any other platform
        // leaves the request unchanged, including its offerId.
        if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest) {
            midasPayData.offerId = offerId;

        } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ) {
            midasPayData.pfKey = FreeLoginUserApiImpl.getInstance().getLoginRecord().pf_key;
            midasPayData.pf = FreeLoginUserApiImpl.getInstance().getLoginRecord().pf;
            midasPayData.offerId = offerId;
            midasPayData.sessionType = SandboxConfig.getSessionType();
            midasPayData.sessionId = SandboxConfig.getSessionId();
            isNeedYYBRecord = true;
        }

        String request = convertToJson(midasPayData);
        // A final copy is needed because the anonymous handler can only capture effectively final
        // locals, and isNeedYYBRecord is reassigned above.
        final boolean finalIsNeedYYBRecord = isNeedYYBRecord;
        PayInfoEncodeRequest requestTask = new PayInfoEncodeRequest(
                request,
                new HttpResponseHandler<PayInfoEncodeResponse>() {

                    @Override
                    public void onResponse(PayInfoEncodeResponse data) {
                        // Runs when the encode request completes; midasPayData is captured from
                        // the enclosing call because it is never reassigned.
                        sendPayInfo(midasPayData, finalIsNeedYYBRecord, data);
                    }
                }
        );
        YSDKServer.getInstance().doRequest(requestTask);
    }

    private void sendPayInfo(APMidasBaseRequest midasPayData, boolean finalIsNeedYYBRecord, PayInfoEncodeResponse response) {
        Logger.d(TAG, "PayInfoEncodeResponse == " + response.toString());
        // Both failure checks stop with only a log entry, so no IPC event is sent and the stored
        // callback is never called for this attempt.
        if (!response.isRequestSuccess()) {
            Logger.e(TAG, "sandbox pay decode request failed,please check your param");
            return;
        }
        if (TextUtils.isEmpty(response.mData)) {
            Logger.e(TAG, "payinfo encode response is null,dose encode request failed ?");
            return;
        }
        Logger.d(TAG, "payinfo encode success, send to yyb");
        // Every value is sent as a string, and the boolean flag becomes "true" or "false".
        Map<String, String> cmds = new HashMap<>();
        cmds.put("pay_request", response.mData);
        cmds.put("need_login_info", String.valueOf(finalIsNeedYYBRecord));
        cmds.put("openid", midasPayData.openId);
        cmds.put("appid", YSDKSystem.getInstance().getQQAppId());
        cmds.put("offerid", midasPayData.offerId);
        // The pay id is an MD5 of openId, offerId and the current time in milliseconds. Repeated
        // launches for the same user get different ids unless they fall in the same millisecond.
        cmds.put("payid", MD5.toMD5(midasPayData.openId + midasPayData.offerId + System.currentTimeMillis()));

        // IPC event ids: 256 for game pay, 4096 for goods pay
        if (midasPayData instanceof APMidasGameRequest) {
            PipeSender.getInstance().sendIPCEvent(256, cmds);
        } else if (midasPayData instanceof APMidasGoodsRequest) {
            PipeSender.getInstance().sendIPCEvent(4096, cmds);
        }
    }

    /**
     * Copies the request fields into a JSON string for the encode request, with mpInfo and
     * extendInfo as nested objects. Anything that is not a game request is cast to a goods
     * request. Null values are left out, because org.json's put removes the key for a null value.
     */
    private String convertToJson(APMidasBaseRequest midasPayData) {
        if (midasPayData instanceof APMidasGameRequest) {
            APMidasGameRequest midasGameRequest = (APMidasGameRequest) midasPayData;
            JSONObject object = new JSONObject();
            try {
                object.put("gameLogo", midasGameRequest.gameLogo);
                object.put("offerId", midasGameRequest.offerId);
                object.put("openId", midasGameRequest.openId);
                object.put("openKey", midasGameRequest.openKey);
                object.put("sessionId", midasGameRequest.sessionId);
                object.put("sessionType", midasGameRequest.sessionType);
                object.put("zoneId", midasGameRequest.zoneId);
                object.put("pf", midasGameRequest.pf);
                object.put("pfKey", midasGameRequest.pfKey);
                object.put("saveValue", midasGameRequest.saveValue);
                object.put("isCanChange", midasGameRequest.isCanChange);
                object.put("resId", midasGameRequest.resId);
                // resData is a byte array, so it is Base64-encoded into a string; a null array
                // leaves the key out.
                object.put("resData", midasGameRequest.resData == null ? null
                        : Base64.encodeToString(midasGameRequest.resData, Base64.DEFAULT));

                object.put("acctType", midasGameRequest.acctType);
                object.put("reserv", midasGameRequest.reserv);
                object.put("remark", midasGameRequest.remark);
                object.put("mallType", midasGameRequest.mallType);
                object.put("h5Url", midasGameRequest.h5Url);

                JSONObject mpInfo = new JSONObject();
                mpInfo.put("payChannel", midasGameRequest.mpInfo.payChannel);
                mpInfo.put("discountType", midasGameRequest.mpInfo.discountType);
                mpInfo.put("discountUrl", midasGameRequest.mpInfo.discountUrl);
                mpInfo.put("drmInfo", midasGameRequest.mpInfo.drmInfo);
                mpInfo.put("discoutId", midasGameRequest.mpInfo.discoutId);
                mpInfo.put("extras", midasGameRequest.mpInfo.extras);
                object.put("mpInfo", mpInfo);
                JSONObject extendInfo = new JSONObject();
                extendInfo.put("unit", midasGameRequest.extendInfo.unit);
                extendInfo.put("isShowNum", midasGameRequest.extendInfo.isShowNum);
                extendInfo.put("isShowListOtherNum", midasGameRequest.extendInfo.isShowListOtherNum);
                object.put("extendInfo", extendInfo);
                return object.toString();
            } catch (JSONException e) {
                Logger.e(TAG, e);
            }
        } else {
            APMidasGoodsRequest midasGoodsRequest = (APMidasGoodsRequest) midasPayData;
            JSONObject object = new JSONObject();
            try {
                // The goods branch writes its five goods-only fields first, then the same common
                // fields as the game branch.
                object.put("tokenType", midasGoodsRequest.tokenType);
                object.put("goodsTokenUrl", midasGoodsRequest.goodsTokenUrl);
                object.put("prodcutId", midasGoodsRequest.prodcutId);
                object.put("developerPayload", midasGoodsRequest.developerPayload);
                object.put("mIsReceiptMode", midasGoodsRequest.mIsReceiptMode);

                object.put("gameLogo", midasGoodsRequest.gameLogo);
                object.put("offerId", midasGoodsRequest.offerId);
                object.put("openId", midasGoodsRequest.openId);
                object.put("openKey", midasGoodsRequest.openKey);
                object.put("sessionId", midasGoodsRequest.sessionId);
                object.put("sessionType", midasGoodsRequest.sessionType);
                object.put("zoneId", midasGoodsRequest.zoneId);
                object.put("pf", midasGoodsRequest.pf);
                object.put("pfKey", midasGoodsRequest.pfKey);
                object.put("saveValue", midasGoodsRequest.saveValue);
                object.put("isCanChange", midasGoodsRequest.isCanChange);
                object.put("resId", midasGoodsRequest.resId);
                object.put("resData", midasGoodsRequest.resData);

                object.put("acctType", midasGoodsRequest.acctType);
                object.put("reserv", midasGoodsRequest.reserv);
                object.put("remark", midasGoodsRequest.remark);
                object.put("mallType", midasGoodsRequest.mallType);
                object.put("h5Url", midasGoodsRequest.h5Url);

                JSONObject mpInfo = new JSONObject();
                mpInfo.put("payChannel", midasGoodsRequest.mpInfo.payChannel);
                mpInfo.put("discountType", midasGoodsRequest.mpInfo.discountType);
                mpInfo.put("discountUrl", midasGoodsRequest.mpInfo.discountUrl);
                mpInfo.put("drmInfo", midasGoodsRequest.mpInfo.drmInfo);
                mpInfo.put("discoutId", midasGoodsRequest.mpInfo.discoutId);
                mpInfo.put("extras", midasGoodsRequest.mpInfo.extras);
                object.put("mpInfo", mpInfo);
                JSONObject extendInfo = new JSONObject();
                extendInfo.put("unit", midasGoodsRequest.extendInfo.unit);
                extendInfo.put("isShowNum", midasGoodsRequest.extendInfo.isShowNum);
                extendInfo.put("isShowListOtherNum", midasGoodsRequest.extendInfo.isShowListOtherNum);
                object.put("extendInfo", extendInfo);
                return object.toString();
            } catch (JSONException e) {
                Logger.e(TAG, e);
            }
        }
        // Only reached after a logged JSONException in either branch.
        return "";
    }


    /**
     * Entry point for results coming back from the other process. The callback_cmd value picks the
     * callback method, and any other command is silently ignored. mPayCallback must already have
     * been set by launchRemotePay.
     */
    public void sendPayCallback(Map params) {
        String cmd = (String) params.get("callback_cmd");
        if (TextUtils.isEmpty(cmd)) {
            Logger.e(TAG, "cmd is null ,please check your params");
            return;
        }
        // MidasPayNeedLogin carries no data, so only the command string is checked.
        if ("MidasPayNeedLogin".equals(cmd)) {
            mPayCallback.MidasPayNeedLogin();
        } else if ("MidasPayCallBack".equals(cmd)) {
            try {
                String resultJson = (String) params.get("APMidasResponse");
                APMidasResponse response = new APMidasResponse();
                // The APMidasResponse entry is a JSON string. optInt and optString fall back to 0
                // and an empty string for missing keys, so a partial result still produces a
                // response.
                JSONObject object = new JSONObject(resultJson);
                response.setResultCode(object.optInt("resultCode"));
                response.setResultInerCode(object.optInt("resultInerCode"));
                response.setRealSaveNum(object.optInt("realSaveNum"));
                response.setPayChannel(object.optInt("payChannel"));
                response.setPayState(object.optInt("payState"));
                response.setProvideState(object.optInt("provideState"));
                response.setResultMsg(object.optString("resultMsg"));
                response.setExtendInfo(object.optString("extendInfo"));
                response.setPayReserve1(object.optString("payReserve1"));
                response.setPayReserve2(object.optString("payReserve2"));
                response.setPayReserve3(object.optString("payReserve3"));
                // Unlike the other fields, mAPPurchase is required: getJSONObject throws when it
                // is missing or is not an object, which lands in the catch below and skips the
                // callback.
                JSONObject chaseObject = object.getJSONObject("mAPPurchase");
                APPurchase APPurchase = new APPurchase();
                APPurchase.mSku = chaseObject.optString("mSku");
                APPurchase.mOriginalJson = chaseObject.optString("mOriginalJson");
                APPurchase.mSignature = chaseObject.optString("mSignature");
                response.setReceipt(APPurchase);
                mPayCallback.MidasPayCallBack(response);
            } catch (JSONException e) {
                Logger.e(TAG, e);
            }
        }
    }
}
