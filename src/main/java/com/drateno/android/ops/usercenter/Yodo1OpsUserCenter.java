/*
 * Sends the user center's requests (logins, guest account transfer and binding, SMS codes,
 * registration, password reset, identity details, region and update lookups) and reports each
 * reply to a Yodo1OpsCallback. Every public method fills a data object through put and putGame,
 * then calls post with a sign key, usually the phone number, user name or id passed in, and a flag
 * saying whether the reply is a login. post signs and sends the body and routes both transport
 * outcomes to onReply. onReply stores yid and uid into the shared userData after a successful
 * login and picks the callback text.
 */
package com.drateno.android.ops.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the user center. Each one POSTs {"data":{...},"sign":md5("usercenter"+key)} to a
 * Yodo1OPSBuilder URL. A reply with error_code 0 is Success with the reply text; anything else
 * is Failed with a text that carries error_code. Replies arrive on the calling thread's Looper,
 * else the main thread.
 */
public class Yodo1OpsUserCenter {

    private static final String TAG = "[Yodo1OpsUserCenter]";
    private static final String CONTENT_TYPE = "application/json";

    private static Yodo1OpsUserCenter instance;

    /**
     * The one user record held by the singleton; only onReply changes it, after a successful login
     * reply with a non-empty uid.
     */
    private final Yodo1OpsUser userData = new Yodo1OpsUser();

    private Yodo1OpsUserCenter() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance, and so only one shared
     * userData.
     */
    public static synchronized Yodo1OpsUserCenter getInstance() {
        if (instance == null) {
            instance = new Yodo1OpsUserCenter();
        }
        return instance;
    }

    /**
     * The account of the last successful login through this class.
     */
    public Yodo1OpsUser getUserData() {
        // Returns the live object, so a caller holding it sees later logins.
        return userData;
    }

    /**
     * 渠道账号登录
     */
    public void userCenterChannelLogin(String token, String uid, String extra, String gameType, String channelVersion,
                                       String appKey, String regionCode, String channelCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Signed with the channel uid; isLogin is true, so a successful reply replaces the stored
        // user.
        put(data, "token", token);
        put(data, "uid", uid);
        put(data, "extra", extra);
        put(data, "game_type", gameType);
        put(data, "channel_version", channelVersion);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getLoginUrl(), data, uid, true, callback);
    }

    /**
     * 设备登录
     */
    public void userCenterDeviceLogin(String deviceId, String appKey, String regionCode, String channelCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Signed with the device id and treated as a login.
        put(data, "deviceId", deviceId);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getDeviceLoginUrl(), data, deviceId, true, callback);
    }

    /**
     * 游道易账号登录
     */
    public void userCenterGameUserLogin(String userName, String password, String appKey, String regionCode, String channelCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Signed with the user name and treated as a login; the password goes in the body as
        // given.
        put(data, "username", userName);
        put(data, "password", password);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getYodo1LoginUrl(), data, userName, true, callback);
    }

    /**
     * 游客数据转移到账号 userName
     */
    public void userCenterDeviceUidTransfer(String userName, String deviceId, String appKey, String regionCode, String channelCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Not a login, so a successful reply leaves userData as it was; userCenterDeviceUidReplace
        // sends the same fields to another URL.
        put(data, "username", userName);
        put(data, "deviceId", deviceId);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getDeviceUidTransferUrl(), data, userName, false, callback);
    }

    /**
     * 账号 userName 替换游客账号
     */
    public void userCenterDeviceUidReplace(String userName, String deviceId, String appKey, String regionCode, String channelCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        put(data, "username", userName);
        put(data, "deviceId", deviceId);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getDeviceUidReplaceUrl(), data, userName, false, callback);
    }

    /**
     * 获取短信验证码, type: 1 注册, 2 找回密码, 3 游客绑定
     */
    public void userCenterGetVerificationCode(String phoneNumber, String appKey, String regionCode, String channelCode,
                                              String type, String areaCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Signed with the phone number; type and areaCode are passed through as strings, with null
        // sent as "".
        put(data, "phone", phoneNumber);
        put(data, "type", type);
        put(data, "areaCode", areaCode);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getVerificationCodeUrl(), data, phoneNumber, false, callback);
    }

    /**
     * 手机号注册
     */
    public void userCenterGameUserRegisterForPhonenumber(String phoneNumber, String password, String code, String appKey,
                                                         String regionCode, String channelCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Registration and the password update below send the same phone, password and code fields
        // to different URLs, both signed with the phone number.
        put(data, "phone", phoneNumber);
        put(data, "password", password);
        put(data, "code", code);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getRegisterWithPhoneUrl(), data, phoneNumber, false, callback);
    }

    /**
     * 找回密码
     */
    public void userCenterUpdatePwd(String phoneNumber, String password, String code, String appKey, String regionCode,
                                    String channelCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        put(data, "phone", phoneNumber);
        put(data, "password", password);
        put(data, "code", code);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getUpdatePasswordUrl(), data, phoneNumber, false, callback);
    }

    /**
     * 游客账号绑定手机号
     */
    public void userCenterGameUserConvertForPhonenumber(String uid, String deviceId, String phoneNumber, String password, String code,
                                                        String appKey, String regionCode, String channelCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Signed with the phone number rather than the uid, and not treated as a login even though
        // it sends a uid.
        put(data, "uid", uid);
        put(data, "deviceId", deviceId);
        put(data, "phone", phoneNumber);
        put(data, "password", password);
        put(data, "code", code);
        putGame(data, appKey, regionCode, channelCode);
        post(Yodo1OPSBuilder.getInstance().getConvertWithPhoneUrl(), data, phoneNumber, false, callback);
    }

    /**
     * 实名认证, signinType: "online", "offline" or "", idType "1" 身份证
     */
    public void userCenterVerifiedUserInfo(String yid, String signinType, String idType, String idNo, String realName, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Takes the app key from Yodo1OPSBuilder instead of a parameter and sends no regionCode or
        // channelCode; signed with the yid.
        put(data, "yid", yid);
        put(data, "signinType", signinType);
        put(data, "idType", idType);
        put(data, "idNo", idNo);
        put(data, "realName", realName);
        put(data, "appKey", Yodo1OPSBuilder.getInstance().getGameAppKey());
        post(Yodo1OPSBuilder.getInstance().getVerifiedUserInfoUrl(), data, yid, false, callback);
    }

    /**
     * 绑定统计的匿名ID
     */
    public void sendSensorID(String yid, String sensorId, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Same shape as the request above: yid, app key from Yodo1OPSBuilder, signed with the yid.
        put(data, "yid", yid);
        put(data, "sensorId", sensorId);
        put(data, "appKey", Yodo1OPSBuilder.getInstance().getGameAppKey());
        post(Yodo1OPSBuilder.getInstance().getBindSensorIdUrl(), data, yid, false, callback);
    }

    /**
     * 区服列表
     */
    public void getRegionList(String channelCode, String appKey, String regionGroupCode, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        put(data, "regionGroupCode", regionGroupCode);
        // The region code is passed as null, which put sends as ""; signed with the app key.
        putGame(data, appKey, null, channelCode);
        post(Yodo1OPSBuilder.getInstance().getRegionListUrl(), data, appKey, false, callback);
    }

    /**
     * 游戏更新信息
     */
    public void userCenterGetGameUpdate(Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        // Every value comes from the builders rather than from parameters; with no application
        // context the game version is sent as "".
        String appKey = Yodo1OPSBuilder.getInstance().getGameAppKey();
        Context context = Yodo1Builder.getInstance().getApplication();
        put(data, "gameVersion", context == null ? "" : YAppUtils.getVersionName(context));
        putGame(data, appKey, Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode());
        post(Yodo1OPSBuilder.getInstance().getGameUpdateUrl(), data, appKey, false, callback);
    }

    private static void putGame(JSONObject data, String appKey, String regionCode, String channelCode) {
        // Adds the three game keys used by most requests; each null becomes "" through put.
        put(data, "appKey", appKey);
        put(data, "regionCode", regionCode);
        put(data, "channelCode", channelCode);
    }

    /**
     * A null value is sent as "".
     */
    private static void put(JSONObject data, String key, String value) {
        try {
            // Keeps every key present, since passing null to JSONObject.put would remove the key
            // instead.
            data.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
    }

    /**
     * @param isLogin a successful reply is a login: its data.yid / data.uid become the user data
     */
    private void post(String url, JSONObject data, String signKey, final boolean isLogin, final Yodo1OpsCallback callback) {
        // Same envelope as the payment requests but with "usercenter" in the sign; a null signKey
        // signs as md5 of "usercenter" alone.
        JSONObject body = new JSONObject();
        try {
            body.put("data", data);
            body.put("sign", YEncodeUtil.MD5Encode("usercenter" + (signKey == null ? "" : signKey)));
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        YLog.d(TAG, "post url: " + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBody(body.toString(), CONTENT_TYPE);
        // onSucceed and onFailed both go to onReply, so success depends only on the converted
        // reply's error_code, not on which callback the transport chose.
        Yodo1HttpManage.getInstance().connect(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                onReply(Yodo1HttpManage.getInstance().getResponseObject(what, response), isLogin, callback);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                onReply(Yodo1HttpManage.getInstance().getResponseObject(what, response), isLogin, callback);
            }
        }, false);
    }

    private void onReply(Yodo1SDKResponse response, boolean isLogin, Yodo1OpsCallback callback) {
        // Logs the raw body of every reply, login replies included.
        YLog.d(TAG, "reply, error_code: " + response.getErrorCode() + ", body: " + response.getResponseString());
        if (response.isSuccess()) {
            if (isLogin) {
                // The ids come from the nested "data" object. A reply without it, or with an empty
                // uid, keeps the previous user; a missing yid is stored as "" and isLogin becomes
                // true.
                JSONObject replyData = response.getResponse().optJSONObject("data");
                if (replyData != null && !TextUtils.isEmpty(replyData.optString("uid"))) {
                    userData.set(replyData.optString("yid"), replyData.optString("uid"));
                }
            }
            if (callback != null) {
                // On success the callback gets the raw body, which can be null when the reply had
                // none.
                callback.onResult(Yodo1OpsCallback.ResultCode.Success, response.getResponseString());
            }
        } else if (callback != null) {
            // With no callback, only the log above records the failure.
            callback.onResult(Yodo1OpsCallback.ResultCode.Failed, failureText(response));
        }
    }

    /**
     * The reply itself when it carries error_code, else {"error_code":n,"error":msg}.
     */
    private static String failureText(Yodo1SDKResponse response) {
        // Example: a body {"error_code":12,"error":"x"} is returned as is, while a body that is
        // not a JSON object leaves getResponse empty, so has is false and the text is built from
        // getErrorCode and getMessage.
        if (response.getResponse().has("error_code") && !TextUtils.isEmpty(response.getResponseString())) {
            return response.getResponseString();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", response.getErrorCode());
            json.put("error", response.getMessage());
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return json.toString();
    }
}
