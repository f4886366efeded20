/*
 * Fetches a remote configuration for the app, saves it to disk and preferences, and answers reads
 * from those saved copies. init records the app key and resets the saved data identifier to "0"
 * when the key, package or version changed since the last run. getOnlineConfig then, at most once
 * per 20 minutes, posts a signed request from a worker thread. On success it saves the whole
 * reply, its "data" object, the identifiers, test-device info and report fields, then calls the
 * listener. On a failure other than code 10 it falls back to a CDN file named by the MD5 of the
 * app key. The getters parse the saved files lazily and keep the parsed objects in fields.
 */
package com.drateno.onlineconfig;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.device.YDeviceUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Yodo1OnlineConfig对外入口类
 */
public class Yodo1OnlineConfig {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile Yodo1OnlineConfig instance;
    /**
     * Shared by all calls and set by init or initConfig; the preference and file helpers below are
     * all given this context, so one of those two must run before any request or read.
     */
    private static Context context;
    /**
     * Epoch milliseconds when the last online request started; 0 lets the 20-minute gate pass at
     * once. It is reset to 0 by a non-10 failure and by onDestroy.
     */
    private static long lastRequestTime = 0;
    private String appKey;
    /**
     * Version token of the cached data sent to the server, filled by restoreIdentifiers just
     * before each request; "0" when there is no usable cache.
     */
    private String dataIdentifier;
    /**
     * Region code sent with the request; empty when none is stored or it has expired.
     */
    private String locationIdentifier;
    /**
     * Coordinates as two-decimal strings set by updateLocation; empty until a location is found.
     */
    private String longitude;
    private String latitude;

    // JSON格式参数
    private JSONObject jsonData = null;
    /**
     * Parsed "test_list" object from preferences, loaded on the first getJsonTestData call and
     * kept until onDestroy.
     */
    private JSONObject testJsonData = null;

    /**
     * Parsed copy of the whole last reply from the "onlineConfigAll" file, used by getConfigData;
     * it is parsed on first use and then reused.
     */
    private JSONObject allConfigCache;

    /**
     * Guards init against a repeat call and getOnlineConfig against use before init; onDestroy
     * clears it.
     */
    private volatile boolean initialized = false;

    /**
     * Endpoint for the POST request; setBuildEnvironment can replace it.
     */
    private String configUrl = "https://olc.configservice.example/config/getDataV2/";

    private Yodo1OnlineConfig() {
        lastRequestTime = 0;
        longitude = "";
        latitude = "";
    }

    /**
     * 获取 Version
     */
    public static String getOnlineConfigVersion() {
        // Fixed version string of this module, independent of the app's own version.
        return "1.0.3";
    }

    /**
     * 获取Yodo1OnlineConfig单例对象
     *
     * @return
     */
    public static Yodo1OnlineConfig getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (Yodo1OnlineConfig.class) {
                if (instance == null) {
                    instance = new Yodo1OnlineConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appKey  游戏的appKey
     */
    public void init(Context context, String appKey) {
        // Both are required; a rejected call leaves initialized false, so a later valid call can
        // still initialize.
        if (context == null || TextUtils.isEmpty(appKey)) {
            YLog.i("[Yodo1OnlineConfig] ", "appKey 为空，初始化失败。");
            return;
        }
        // Only the first valid init applies; a second call with a different key is ignored until
        // onDestroy clears the flag.
        if (initialized) {
            YLog.i("[Yodo1OnlineConfig] ", "init 已经初始化，return.");
            return;
        }
        initialized = true;
        this.appKey = appKey;
        Yodo1OnlineConfig.context = context;
        YLog.v("[Yodo1OnlineConfig] ", "*********** SDK Info ***********");
        YLog.v("[Yodo1OnlineConfig] ", "App Key: " + this.appKey);
        YLog.v("[Yodo1OnlineConfig] ", "AppPackageName: " + YAppUtils.getPackageName(context));
        YLog.v("[Yodo1OnlineConfig] ", "AppVersionName: " + YAppUtils.getVersionName(context));
        YLog.d("[Yodo1OnlineConfig] ", "Publish Channel: " + YSdkUtils.getPublishCode(context));
        YLog.v("[Yodo1OnlineConfig] ", "Sdk Type: " + YSdkUtils.getSdkType(context));
        YLog.v("[Yodo1OnlineConfig] ", "Sdk Version: " + YSdkUtils.getSdkVersion(context));
        YLog.d("[Yodo1OnlineConfig] ", "Sdk Mode: " + YSdkUtils.getSdkMode());
        YLog.v("[Yodo1OnlineConfig] ", "*********** SDK Info ***********");

        // Values saved by the previous init, compared against the current ones below.
        String app_key = YSharedPreferences.getString(context, "game_appkey");
        String app_packagename = YSharedPreferences.getString(context, "game_packagename");
        String app_version = YSharedPreferences.getString(context, "game_version");

        // Any change of key, package or version resets the saved data identifier. For example,
        // stored version "1.2" and current "1.3" store "0", so the next request reports no cached
        // data version.
        if (!TextUtils.isEmpty(app_key) && !app_key.equals(this.appKey)) {
            // 如果本地存储的appkey存在,并且与传入的appkey不同,修改本地缓存逻辑
            // 更新在线参数标识符
            YSharedPreferences.put(context, "data_identifer", "0");
        }

        if (!TextUtils.isEmpty(app_packagename) && !app_packagename.equals(YAppUtils.getPackageName(context))) {
            YSharedPreferences.put(context, "data_identifer", "0");
        }

        if (!TextUtils.isEmpty(app_version) && !app_version.equals(YAppUtils.getVersionName(context))) {
            YSharedPreferences.put(context, "data_identifer", "0");
        }

        // Saves the current values so the next launch compares against them.
        YSharedPreferences.put(context, "game_appkey", appKey);
        YSharedPreferences.put(context, "game_packagename", YAppUtils.getPackageName(context));
        YSharedPreferences.put(context, "game_version", YAppUtils.getVersionName(context));
        YSharedPreferences.put(context, "game_channelcode", YSdkUtils.getPublishCode(context));
    }

    /**
     * Sets the context and reads the last known location; the coordinates go into the next
     * request's parameters. It does not set initialized.
     */
    public void initConfig(Context context) {
        Yodo1OnlineConfig.context = context;
        this.updateLocation();
    }

    /**
     * The worker thread reads this field through getConfigUrl when it posts, so it affects only
     * requests that post afterwards.
     */
    public void setBuildEnvironment(String url) {
        this.configUrl = url;
    }

    /**
     * 获取Json格式数据
     */
    @Deprecated
    public JSONObject getJsonData() throws JSONException {
        // Returns the in-memory copy if present, otherwise parses the saved "onlineconfig" file.
        // It gives null with no context or an empty file, and a malformed file throws
        // JSONException.
        if (Yodo1OnlineConfig.context == null) {
            return null;
        }
        if (jsonData != null) {
            return jsonData;
        }
        String string = LegacyJsonFileUtil.readJson(Yodo1OnlineConfig.context, "onlineconfig");
        if (!TextUtils.isEmpty(string)) {
            jsonData = new JSONObject(string);
        }
        return jsonData;
    }


    /**
     * Same as the deprecated form but uses the caller's context; the memory copy is shared, so
     * whichever form loads first fills it for both.
     */
    public JSONObject getJsonData(Context ctx) throws JSONException {
        if (ctx == null) {
            return null;
        }
        if (jsonData != null) {
            return jsonData;
        }
        String string = LegacyJsonFileUtil.readJson(ctx, "onlineconfig");
        if (!TextUtils.isEmpty(string)) {
            jsonData = new JSONObject(string);
        }
        return jsonData;
    }


    /**
     * Parses the "test_list" text saved by saveTestDeviceInfo; an empty value gives null. A later
     * save is not seen here until onDestroy clears the field.
     */
    public JSONObject getJsonTestData() throws JSONException {
        if (testJsonData != null) {
            return testJsonData;
        }
        String string = YSharedPreferences.getString(context, "OnlineConfigParams_TestInfo");
        if (!TextUtils.isEmpty(string)) {
            testJsonData = new JSONObject(string);
        }
        return testJsonData;
    }

    /**
     * 获取在线参数内容
     */
    public void getOnlineConfig(final Yodo1OnlineConfigListener listener) {
        // Without init the listener is never called.
        if (!initialized) {
            YLog.i("[Yodo1OnlineConfig] ", "已经初始化，return");
            return;
        }
        // Example: a request that started 5 minutes ago gives a duration of 300000, below 1200000,
        // so the call returns and the listener is not called.
        long duration = System.currentTimeMillis() - lastRequestTime;
        if (duration < 20 * 60 * 1000) {
            YLog.i("[Yodo1OnlineConfig] ", "重新请求时间未到,缓存20分钟,duration:" + duration);
            return;
        }
        // Stamped before the request starts, so other calls inside the window are skipped even
        // while this one is running.
        lastRequestTime = System.currentTimeMillis();
        requestOnlineConfig(new HttpStringListener(null) {
            @Override
            public void onFailure(int error_code, String error_message) {
                YLog.d("[Yodo1OnlineConfig] " + "onFailure, error_code: " + error_code + ", error_message: " + error_message);
                // Code 10 is answered from the saved "onlineconfig" file, which may be empty, and
                // the code is passed on unchanged.
                if (error_code == 10) {
                    String config = LegacyJsonFileUtil.readJson(context, "onlineconfig");
                    listener.getDataFinish(error_code, config);
                    Looper.myLooper().quit(); // the answer is given: the request's worker thread ends
                } else {
                    // Every other failure clears the timer so the next call can retry at once, and
                    // the CDN file is tried in the meantime.
                    YLog.d("[Yodo1OnlineConfig] 获取在线参数异常, 需获取CDN静态参数...");
                    // 重置在线参数请求时间
                    lastRequestTime = 0;
                    loadCdnConfig(listener);
                }
            }

            @Override
            public void onSuccess(int statusCode, String callbackString, JSONObject jsonObj) {
                YLog.d("[Yodo1OnlineConfig] " + "onSuccess, error_code: " + statusCode + ", error_message: " + callbackString + ", jsonObj:" + jsonObj.toString());

                // The whole reply is saved as "onlineConfigAll", the file that loadAllConfigCache
                // and getConfigData read.
                JsonFileUtil.writeJson(context, jsonObj, "onlineConfigAll");

                /*
                 * 保存配置项返回的数据
                 * data_identifer 数据标识符
                 * location_identifer 地域标识符
                 * location_identifer_ttl 地域标识符有效时长
                 */
                String data_identifer = jsonObj.optString("data_identifer");
                String location_identifer = jsonObj.optString("location_identifer");
                String location_identifer_ttl = jsonObj.optString("location_identifer_ttl");

                // Stored as received, even when the key is absent and optString yields "".
                YSharedPreferences.put(context, "data_identifer", data_identifer);

                // 若本地不存在地域识别码, 则保存返回的数值
                if (TextUtils.isEmpty(YSharedPreferences.getString(context, "location_identifer"))) {
                    YSharedPreferences.put(context, "location_identifer", location_identifer);
                }

                // Lifetime in hours; restoreIdentifiers compares it with the "timestamp_getdata"
                // value written just below.
                YSharedPreferences.put(context, "location_identifer_ttl", location_identifer_ttl);

                // 添加当前时间戳
                YSharedPreferences.put(context, "timestamp_getdata", System.currentTimeMillis() + "");

                // optJSONObject returns null when "data" is missing or not an object; the
                // listener then gets an empty string.
                JSONObject dataObject = jsonObj.optJSONObject("data");
                // Replaces the memory copy, so getJsonData returns the new data without reading
                // the file; allConfigCache is not touched here.
                jsonData = dataObject;

                // 保存数据到本地
                LegacyJsonFileUtil.writeJson(context, dataObject, "onlineconfig");
                // Test-device info and report fields are overwritten on every success, with "" or
                // false for missing keys.
                saveTestDeviceInfo(jsonObj);
                saveReportFields(jsonObj);
                // 获取成功，通知list返回参数
                listener.getDataFinish(statusCode, dataObject == null ? "" : dataObject.toString());
                Looper.myLooper().quit(); // the answer is given: the request's worker thread ends
            }
        });
    }

    /**
     * An absent "report_fields" array is stored as "", overwriting any earlier value.
     */
    private void saveReportFields(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("report_fields");
        YSharedPreferences.put(context, "report_fields", jsonArray == null ? "" : jsonArray.toString());
    }

    /**
     * Returns null when nothing is stored, and also when the stored text fails to parse, since the
     * exception is only printed.
     */
    public JSONArray getReportFields(Context ctx) {
        String reportFields = YSharedPreferences.getString(ctx, "report_fields");
        if (TextUtils.isEmpty(reportFields)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(reportFields);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Same as getReportFields(Context) but uses the context stored by init or initConfig.
     */
    @Deprecated
    public JSONArray getReportFields() {
        String reportFields = YSharedPreferences.getString(context, "report_fields");
        if (TextUtils.isEmpty(reportFields)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(reportFields);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Checks only that the saved file is non-empty; it does not parse it.
     */
    @Deprecated
    public boolean hasData() {
        if (Yodo1OnlineConfig.context == null) {
            return false;
        }
        String string = LegacyJsonFileUtil.readJson(Yodo1OnlineConfig.context, "onlineconfig");
        return !TextUtils.isEmpty(string);
    }

    /**
     * True when the "onlineconfig" file read through the given context is non-empty; the content
     * is not validated.
     */
    public boolean hasData(Context context1) {
        if (context1 == null) {
            return false;
        }
        String string = LegacyJsonFileUtil.readJson(context1, "onlineconfig");
        return !TextUtils.isEmpty(string);
    }

    /**
     * Reflects "is_test_model" from the last saved reply.
     */
    public boolean isTestDevice() {
        return YSharedPreferences.getBoolean(context, "OnlineConfigParams_TestDevice");
    }

    /**
     * Missing keys are stored as false, "" and "" respectively, so earlier values never survive a
     * new reply.
     */
    private void saveTestDeviceInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        YSharedPreferences.put(context, "OnlineConfigParams_TestDevice", jsonObject.optBoolean("is_test_model"));

        YSharedPreferences.put(context, "OnlineConfigParams_TestDeviceSource", jsonObject.optString("device_source"));

        JSONObject test_list = jsonObject.optJSONObject("test_list");
        YSharedPreferences.put(context, "OnlineConfigParams_TestInfo", test_list == null ? "" : test_list.toString());
    }

    /**
     * 获取指定类型的数据, 当服务器没有该字段去获取默认值
     */
    public <T> T getConfigData(String key, T defaultValue) {
        // Reads top-level keys of the whole saved reply, not the "data" object. The opt getters
        // coerce values: with an Integer default, a server value "7" gives 7, but "abc" gives 0
        // rather than the default.
        try {
            JSONObject jsonObject = loadAllConfigCache();
            if (jsonObject != null && jsonObject.has(key)) {
                Object value;
                // The type of defaultValue picks the opt getter. A key the server lacks, or a
                // missing cache file, gives defaultValue.
                if (defaultValue instanceof Boolean) {
                    value = jsonObject.optBoolean(key);
                } else if (defaultValue instanceof String) {
                    value = jsonObject.optString(key);
                } else if (defaultValue instanceof Integer) {
                    value = jsonObject.optInt(key);
                } else if (defaultValue instanceof Double) {
                    value = jsonObject.optDouble(key);
                } else if (defaultValue instanceof Long) {
                    value = jsonObject.optLong(key);
                } else if (defaultValue instanceof JSONArray) {
                    value = jsonObject.optJSONArray(key);
                } else if (defaultValue instanceof JSONObject) {
                    value = jsonObject.optJSONObject(key);
                } else {
                    // Any other default type gets the raw value. The cast is unchecked, so a type
                    // mismatch surfaces as a ClassCastException where the caller uses the result.
                    value = jsonObject.opt(key);
                }

                YLog.d("[Yodo1OnlineConfig] " + "getConfigData key = " + key + " ,  value = " + value);
                return (T) value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when there is no context, no cache, no such key or a parse error.
        YLog.d("[Yodo1OnlineConfig] " + "getConfigData key " + key + " , defaultValue = " + defaultValue);
        return defaultValue;
    }

    /**
     * 获取指定字段的值
     */
    public String getConfigParam(Context ctx, String key, String defaultValue) {
        // Reads the "data" object only. An empty string counts as missing, so a key whose value is
        // "" returns defaultValue.
        try {
            JSONObject jsonObject = getJsonData(ctx);
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString(key))) {
                defaultValue = jsonObject.optString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YLog.d("[Yodo1OnlineConfig] " + "getConfigParam " + key + " = " + defaultValue);
        return defaultValue;
    }

    /**
     * Same lookup through the deprecated getJsonData(), which relies on the stored context.
     */
    @Deprecated
    public String getConfigParam(String key, String defaultValue) {
        try {
            JSONObject jsonObject = getJsonData();
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString(key))) {
                defaultValue = jsonObject.optString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YLog.d("[Yodo1OnlineConfig] " + "getConfigParam " + key + " = " + defaultValue);
        return defaultValue;
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Allows init to run again and forces fresh reads of the data and test objects.
        // allConfigCache, the saved files and the preferences are kept.
        lastRequestTime = 0;
        initialized = false;
        jsonData = null;
        testJsonData = null;
        longitude = "";
        latitude = "";
    }

    /**
     * 创建签名
     * sign=MD5(app_key+version+channel+timestamp+salt)
     */
    private String createSign(String app_key, String version, String channel, String timestamp) {
        // 注意顺序不能调整
        return YEncodeUtil.MD5Encode(app_key + version + channel + timestamp + "YOUR_SIGN_SALT");
    }

    /**
     * 请求在线参数
     */
    private void requestOnlineConfig(final HttpStringListener listener) {
        // 创建子线程
        Runnable runnable = new Runnable() {
            // Runs on the pool thread: it picks a device id, restores the identifiers, posts, then
            // waits in the Looper for the callback.
            @Override
            public void run() {
                // Each request thread gets its own Looper so the HTTP callbacks can be delivered
                // on it. Looper.loop() then blocks that thread until the callback that gives the
                // answer quits it.
                Looper.prepare();
                YLog.i("[Yodo1OnlineConfig] ", "子线程开始请求OnLineConfig数据。");
                // The advertising id is preferred; if reading it throws or yields empty, the
                // device id from YDeviceUtils is used. The result is saved as "YDEVICEID".
                String device_id = null;
                try {
                    device_id = YDeviceUtils.getGoogleAdId(context);
                } catch (Exception e) {
                    YLog.i("[Yodo1OnlineConfig] ", e);
                }
                if (TextUtils.isEmpty(device_id)) {
                    device_id = YDeviceUtils.getDeviceId(context);
                }
                YSharedPreferences.put(context, "YDEVICEID", device_id);

                // 从本地读取数据标识符
                restoreIdentifiers();
                // restoreIdentifiers must run first, because buildRequestParams reads the
                // identifier fields it sets.
                Yodo1HttpManage.getInstance().post(getConfigUrl(), buildRequestParams(), listener);
                Looper.loop();
            }
        };
        // A new cached pool is made on every request and shut down once its task ends.
        ExecutorService pool = Executors.newCachedThreadPool();
        // shutdown lets the queued task run to the end; the pool then takes no more tasks and its
        // thread ends.
        pool.execute(runnable);
        pool.shutdown();
    }

    private String getConfigUrl() {
        return configUrl;
    }

    /**
     * 构建请求参数
     */
    private JSONObject buildRequestParams() {
        // The same timestamp string goes into the body and into the signature input.
        String timeStamp = System.currentTimeMillis() + "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_appkey", appKey);
            jsonObject.put("device_id", YDeviceUtils.getDeviceId(context));
            jsonObject.put("version", YAppUtils.getVersionName(context));
            jsonObject.put("channel", YSdkUtils.getPublishCode(context));
            jsonObject.put("sdk_type", YSdkUtils.getSdkType(context));
            jsonObject.put("sdk_version", YSdkUtils.getSdkVersion(context));
            // Values left by restoreIdentifiers: "0" or a stored token, and a region code or "".
            jsonObject.put("data_identifer", dataIdentifier);
            jsonObject.put("location_identifer", locationIdentifier);
            jsonObject.put("location_lng", longitude);
            jsonObject.put("location_lat", latitude);
            jsonObject.put("timestamp", timeStamp);
            // The signature input joins key, version, channel and timestamp in this order; the
            // version and channel here are the same values sent above.
            jsonObject.put("sign", createSign(appKey, YAppUtils.getVersionName(context), YSdkUtils.getPublishCode(context), timeStamp));
        } catch (Exception e) {
            YLog.d("[Yodo1OnlineConfig] ", e);
        }
        return jsonObject;
    }

    /**
     * Fetches a static file whose name is the MD5 of the app key. Success and failure both go
     * through getResponseObject to the same listener, which must handle an empty response.
     */
    private void requestCdnConfig(final Yodo1RequestListener listener) {
        String md5Key = YEncodeUtil.MD5Encode(appKey);
        String url = "https://ocd.configservice.example/configfiles/" + md5Key + ".json";
        Request<String> request = NoHttp.createStringRequest(url);
        YLog.d("[Yodo1OnlineConfig] Connecting to the CDN configuration, the request url: " + request.url());

        Yodo1HttpManage.getInstance().connect(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                YLog.d("[Yodo1OnlineConfig] Connect CDN configuration onSucceed, the response: " + response.get());
                Yodo1SDKResponse yodo1SDKResponse = Yodo1HttpManage.getInstance().getResponseObject(0, response);
                listener.onYodo1RequestComplete(yodo1SDKResponse);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                YLog.d("[Yodo1OnlineConfig] Connect CDN configuration onFailed");
                Yodo1SDKResponse yodo1SDKResponse = Yodo1HttpManage.getInstance().getResponseObject(0, response);
                listener.onYodo1RequestComplete(yodo1SDKResponse);
            }
        }, false);
    }

    /**
     * Chooses between the CDN copy and the local copy by comparing numeric data identifiers.
     */
    private void loadCdnConfig(final Yodo1OnlineConfigListener list) {
        requestCdnConfig(new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse yodo1SDKResponse) {
                String response = yodo1SDKResponse.getResponseString();
                YLog.d("[Yodo1OnlineConfig] CDN onYodo1RequestComplete, the response string:" + response);
                try {
                    // A null response string reports -1 and an empty config.
                    if (response != null) {
                        // The response is parsed as is; the parser skips whitespace between tokens.
                        JSONObject responseJsonObject = new JSONObject(response);
                        String dataIdentifier = responseJsonObject.optString("data_identifer");
                        String storedIdentifier = YSharedPreferences.getString(context, "data_identifer");
                        if (TextUtils.isEmpty(storedIdentifier)) {
                            storedIdentifier = "0";
                        }
                        // Both sides are parsed as longs; an empty or non-numeric value throws and
                        // is reported as -1 below. Example: CDN "12" against stored "9" saves the
                        // CDN data; a stored empty value counts as "0".
                        long cdnIdentifier = Long.parseLong(dataIdentifier);
                        long storedIdentifierValue = Long.parseLong(storedIdentifier);
                        String config;
                        // An equal or older CDN identifier leaves the local file in use, and its
                        // content is returned.
                        if (cdnIdentifier > storedIdentifierValue) {
                            // 如果数据标识符大于保存的标识符, 才保存新标识符
                            YSharedPreferences.put(context, "data_identifer", dataIdentifier);
                            JSONObject dataObject = responseJsonObject.optJSONObject("data");
                            // 保存数据到本地
                            LegacyJsonFileUtil.writeJson(context, dataObject, "onlineconfig");
                            saveTestDeviceInfo(responseJsonObject);
                            saveReportFields(responseJsonObject);
                            config = dataObject.toString();
                        } else {
                            // 否则从本地缓存读取
                            config = LegacyJsonFileUtil.readJson(context, "onlineconfig");
                        }
                        // Both branches report code 0, whether the config came from the CDN or
                        // from the local file.
                        list.getDataFinish(0, config);
                    } else {
                        list.getDataFinish(-1, "");
                    }
                } catch (Exception e) {
                    YLog.d("[Yodo1OnlineConfig] 解析CDN静态参数异常, message: " + e.getMessage() + ", cause: " + e.getCause());
                    list.getDataFinish(-1, "");
                }
                Looper.myLooper().quit(); // the answer is given: the request's worker thread ends
            }
        });
    }

    /**
     * Normalizes the identifiers before each request and writes them back, so preferences match
     * what is sent.
     */
    private void restoreIdentifiers() {
        dataIdentifier = YSharedPreferences.getString(context, "data_identifer");
        // Both an empty value and the literal text "null" count as no identifier.
        if (TextUtils.isEmpty(dataIdentifier) || "null".equals(dataIdentifier)) {
            dataIdentifier = "0";
        }

        // Without a saved data file the identifier is forced to "0" even when one is stored, since
        // there is no data it could describe.
        String config = LegacyJsonFileUtil.readJson(context, "onlineconfig");
        if (TextUtils.isEmpty(config)) {
            YLog.d("[Yodo1OnlineConfig] onlineconfig.json not exist ");
            dataIdentifier = "0";
        } else {
            YLog.d("[Yodo1OnlineConfig] onlineconfig.json exist " + config.length());
        }

        locationIdentifier = YSharedPreferences.getString(context, "location_identifer");
        // 判断地域标识符是否超时失效
        if (!TextUtils.isEmpty(locationIdentifier)) {
            String locationTTL = YSharedPreferences.getString(context, "location_identifer_ttl");
            String locationTS = YSharedPreferences.getString(context, "timestamp_getdata");
            try {
                // 地域识别码有效时长(小时)
                long ttl = Long.parseLong(locationTTL);
                // 保存的地域识别码获取时间
                long timestamp = Long.parseLong(locationTS);
                // 本地时间
                long current = System.currentTimeMillis();
                // Example: ttl 24 and a reply saved 25 hours ago give a duration of 90000000 ms,
                // above 86400000, so both identifiers are reset.
                long duration = current - timestamp;
                // 若本地时间戳 与 保存的时间戳之差 大于缓存时间, 则认为数据过期,重新从服务器获取
                if (duration > ttl * 60 * 60 * 1000) {
                    locationIdentifier = "";
                    dataIdentifier = "0";
                }
            } catch (NumberFormatException ignored) {
                // NumberFormatException异常说明读取的是默认值, 说明未进行识别码获取业务
                locationIdentifier = "";
            }
        } else {
            locationIdentifier = "";
        }
        // Writes the normalized values back, so a reset leaves "data_identifer" as "0" in
        // preferences.
        YSharedPreferences.put(context, "data_identifer", dataIdentifier);
        YSharedPreferences.put(context, "location_identifer", locationIdentifier);
    }

    /**
     * 获取位置信息
     */
    private void updateLocation() {
        // Needs a location permission both declared in the manifest and granted. It tries the GPS
        // provider's last fix, then the network provider's, and leaves the coordinates unchanged
        // when neither has one.
        try {
            String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
            String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
            String[] permissions_coarse = new String[]{
                    ACCESS_COARSE_LOCATION
            };
            String[] permissions_fine = new String[]{
                    ACCESS_FINE_LOCATION
            };
            boolean coarse = Yodo1PermissonUtils.hasPermissionForManifest(context, permissions_coarse);
            boolean fine = Yodo1PermissonUtils.hasPermissionForManifest(context, permissions_fine);
            // Neither permission is declared, so no lookup is done and the coordinates stay as
            // they were.
            if (!coarse && !fine) {
                YLog.d("[Yodo1OnlineConfig] getLocation Manifest中缺少 ACCESS_COARSE_LOCATION 定位权限");
                return;
            }
            boolean hasCoarsePermission = Yodo1PermissonUtils.hasPermission(context, permissions_coarse);
            boolean hasFinePermission = Yodo1PermissonUtils.hasPermission(context, permissions_fine);
            if (hasCoarsePermission || hasFinePermission) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // 访问GPS服务
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    YLog.d("[Yodo1OnlineConfig] getLocation 当前GPS定位经纬度为: getLatitude = " + location.getLatitude() + ", getLongitude = " + location.getLongitude());
                    // Example: longitude 121.4737 becomes "121.47". String.format uses the default
                    // locale, so the decimal separator follows it.
                    longitude = String.format("%.2f", location.getLongitude());
                    latitude = String.format("%.2f", location.getLatitude());
                } else {
                    // 访问网络服务
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        YLog.d("[Yodo1OnlineConfig] getLocation 当前网络定位经纬度为: getLatitude = " + location.getLatitude() + ", getLongitude = " + location.getLongitude());
                        longitude = String.format("%.2f", location.getLongitude());
                        latitude = String.format("%.2f", location.getLatitude());
                    }
                }
            } else {
                // Declared but not granted at runtime: only logged.
                YLog.d("[Yodo1OnlineConfig] getLocation 当前应用未授权获取到定位权限");
            }
        } catch (Exception e) {
            // Any exception, such as a missing provider, is logged and leaves the coordinates as
            // they were.
            YLog.d("[Yodo1OnlineConfig] getLocation 当前定位异常");
        }
    }

    // 获取当前缓存的json对象
    private JSONObject loadAllConfigCache() throws JSONException {
        // Returns null without a context. Otherwise the "onlineConfigAll" file is parsed once, and
        // later calls get the same object; an empty file leaves it null, so the next call tries
        // the file again.
        if (Yodo1OnlineConfig.context == null) {
            return null;
        }

        if (allConfigCache != null) {
            return allConfigCache;
        }


        String string = JsonFileUtil.readJson(context, "onlineConfigAll");
        if (!TextUtils.isEmpty(string)) {
            allConfigCache = new JSONObject(string);
        }

        return allConfigCache;
    }


}
