/*
 * Singleton that fetches the app's online configuration from a server, falls back to a CDN copy,
 * and caches the result in memory, in two JSON files and in shared preferences. init must run
 * first; until then getOnlineConfig answers -1. After that it answers from cache within 20 minutes
 * of the last request, or queues the caller behind a request already in flight, or starts
 * requestConfigFromServer on a worker thread. A server answer, or a CDN answer after a failure
 * other than code 10, is written to "onlineConfigAll" (whole response) and "onlineconfig" (its
 * "data" object). Every queued listener then gets one getDataFinish call and the queue is cleared.
 * getJsonData and getOnlineConfigJson load lazily from those files when the memory copies are
 * null.
 */
package com.drateno.android.sdk.onlineconfig;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.JsonUtils;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.device.YDeviceUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1OnlineConfig {

    private static final String TAG = "[Yodo1OnlineConfig]";
    private static volatile Yodo1OnlineConfig mInstance = null;
    /**
     * Callers waiting for the current request: only the first caller of a burst starts a request,
     * and the rest are answered from this list when it finishes.
     */
    private final List<Yodo1OnlineConfigListener> listeners = new ArrayList<Yodo1OnlineConfigListener>(2);
    /**
     * Base address for server requests; setBuildEnvironment replaces it whole, and
     * "/config/getDataV2/" is appended when posting.
     */
    private static String onlineConfigUrl = "https://olc.onlineconfig.example";
    /**
     * Time of the last server request in milliseconds; 0 makes the next getOnlineConfig go to the
     * server regardless of the 20-minute window.
     */
    private static long lastRequestTime = 0;
    private volatile boolean initialized = false;
    /**
     * In-memory copy of the whole last response, mirrored in the "onlineConfigAll" file;
     * configData below holds its "data" object, mirrored in "onlineconfig".
     */
    private JSONObject fullConfigJson;
    private JSONObject configData = null;
    private String dataIdentifier;
    private String locationIdentifier;
    /**
     * Two-decimal strings set by updateLocation; they stay empty when no permission or no last
     * known fix exists, and are sent as-is.
     */
    private String longitude = "";
    private String latitude = "";

    private Yodo1OnlineConfig() {
    }

    /**
     * Decides the identifiers sent with the next request and stores them back. The data identifier
     * becomes "0" when none is stored, when no cached data can be loaded, or when the location
     * identifier has expired.
     */
    private void loadIdentifiers(Context context) {
        // data_identifier 缓存
        dataIdentifier = YSharedPreferences.getString(context, "data_identifer");
        if (TextUtils.isEmpty(dataIdentifier) || "null".equals(dataIdentifier)) {
            dataIdentifier = "0";
        }
        // 判断本地缓存文件onlineconfig.json，如果不存在，就getdata,data_identifier=“0”。
        if (hasData(context)) {
            YLog.i(TAG, "onlineconfig.json exist ");
        } else {
            YLog.i(TAG, "onlineconfig.json not exist ");
            dataIdentifier = "0";
        }

        // location_identifer 缓存
        locationIdentifier = YSharedPreferences.getString(context, "location_identifer");
        if (!TextUtils.isEmpty(locationIdentifier)) {
            String locationIdentiferTemp = YSharedPreferences.getString(context, "location_identifer_ttl");
            String timestampStr = YSharedPreferences.getString(context, "timestamp_getdata");
            try {
                long timestamplocationTime = Long.parseLong(locationIdentiferTemp);
                long timestampLocationResponseTime = Long.parseLong(timestampStr);
                long currentTime = System.currentTimeMillis();
                // The ttl is in hours, counted from the last successful response. Example: ttl
                // "24", response saved at T, now T+25h gives 90,000,000 ms > 86,400,000 ms, so
                // both identifiers reset.
                if (currentTime - timestampLocationResponseTime > timestamplocationTime * 60 * 60 * 1000L) {
                    // location_identifer 过期了
                    locationIdentifier = "";
                    dataIdentifier = "0";
                }
            } catch (NumberFormatException e) {
                locationIdentifier = "";
            }
        } else {
            locationIdentifier = "";
        }

        YSharedPreferences.put(context, "data_identifer", dataIdentifier);
        YSharedPreferences.put(context, "location_identifer", locationIdentifier);
    }

    /**
     * Runs the request on a new worker thread so the caller is not blocked. Identifiers and the
     * signed request body are built on that thread just before posting.
     */
    private void requestConfigFromServer(final Context context, final HttpStringListener listener) {
        // 获取 DeviceId
        Runnable runnable = new Runnable() {
            public void run() {
                // The looper keeps this worker thread alive for the HTTP callback; the callback
                // that gives the answer quits it, so the thread ends.
                Looper.prepare();
                YLog.i(TAG, "子线程开始请求OnLineConfig数据。getDeviceId first.");
                // 获取 deviceId
                String deviceId = YDeviceUtils.getDeviceId(context);
                // Runs before the body is built so the identifiers it stores are the ones sent in
                // this request.
                loadIdentifiers(context);
                String tempTime = "" + System.currentTimeMillis(); // 本地时间戳
                JSONObject json = new JSONObject();
                try {
                    String appkey = Yodo1Builder.getInstance().getGameAppkey();
                    String version = YAppUtils.getVersionName(context);
                    String channel = YSdkUtils.getPublishCode(context);
                    json.put("game_appkey", appkey);
                    json.put("device_id", deviceId);
                    json.put("version", version);
                    json.put("channel", channel);
                    json.put("sdk_type", YSdkUtils.getSdkType(context));
                    json.put("sdk_version", YSdkUtils.getSdkVersion(context));
                    json.put("data_identifer", dataIdentifier);
                    json.put("location_identifer", locationIdentifier);
                    json.put("location_lng", longitude);
                    json.put("location_lat", latitude);
                    json.put("timestamp", tempTime);
                    // The same timestamp string goes into both the body and the signed text, so
                    // the two must come from the same value.
                    json.put("sign", YEncodeUtil.MD5Encode(appkey + version + channel + tempTime + "SIGN_SALT"));
                } catch (Exception e) {
                    YLog.i(TAG, e);
                }
                Yodo1HttpManage.getInstance().post(onlineConfigUrl + "/config/getDataV2/", json, listener);
                Looper.loop();
            }
        };
        ExecutorService cachedExecutorService = Executors.newCachedThreadPool();
        // shutdown after execute lets the submitted task finish while the pool accepts nothing
        // more, so the one-use pool ends with its thread.
        cachedExecutorService.execute(runnable);
        cachedExecutorService.shutdown();
    }

    private void requestCdnConfig(final Context context) {
        // The file name is the MD5 of the game app key, so each app key has its own CDN file.
        String url = "https://cdn.onlineconfig.example/configfiles/" + YEncodeUtil.MD5Encode(Yodo1Builder.getInstance().getGameAppkey()) + ".json";
        YLog.i(TAG, "Connecting to the CDN configuration, the request url: " + url);
        Yodo1HttpManage.getInstance().get(url, new Yodo1RequestListener() {

            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                String responseString = response.getResponseString();
                YLog.i(TAG, "CDN onYodo1RequestComplete, the response string:" + responseString);
                try {
                    if (responseString != null) {
                        // The response is parsed as is; the parser skips whitespace between tokens.
                        JSONObject json = new JSONObject(responseString);
                        String cdnDataIdentifier = json.optString("data_identifer");
                        // Compares against the stored identifier rather than the field, because
                        // the server path keeps the preference up to date.
                        String dataIdentiferCache = YSharedPreferences.getString(context, "data_identifer");
                        if (TextUtils.isEmpty(dataIdentiferCache)) {
                            dataIdentiferCache = "0";
                        }
                        // The CDN copy replaces the cache only if its identifier is numerically
                        // greater: "105" over stored "100" replaces it, while "100" over "100"
                        // leaves the cache and still answers code 0. An empty or non-numeric
                        // identifier throws, so listeners get -1 in the catch.
                        if (Long.parseLong(cdnDataIdentifier) > Long.parseLong(dataIdentiferCache)) {
                            fullConfigJson = json;
                            JsonUtils.writeJson(context, fullConfigJson, "onlineConfigAll");
                            configData = fullConfigJson.optJSONObject("data");
                            JsonUtils.writeJson(context, configData, "onlineconfig");
                            YSharedPreferences.put(context, "data_identifer", cdnDataIdentifier);

                            YOnlineConfigUtils.saveReportFields(context, json);
                        }
                        YLog.i(TAG, "Yodo1OnlineConfigListener callback,size:" + listeners.size());
                        for (Yodo1OnlineConfigListener listener : listeners) {
                            // Returns the configData just set or, when the CDN copy was not newer,
                            // the earlier cache.
                            JSONObject jsonData = getJsonData(context);
                            listener.getDataFinish(0, jsonData == null ? "" : jsonData.toString());
                        }
                        listeners.clear();
                    } else {
                        for (Yodo1OnlineConfigListener listener : listeners) {
                            listener.getDataFinish(-1, "");
                        }
                        YLog.i(TAG, "Yodo1OnlineConfigListener callback,size:" + listeners.size());
                        listeners.clear();
                    }
                } catch (Exception e) {
                    YLog.i(TAG, "解析CDN静态参数异常", e);
                    YLog.i(TAG, "Yodo1OnlineConfigListener callback,size:" + listeners.size());
                    for (Yodo1OnlineConfigListener listener : listeners) {
                        listener.getDataFinish(-1, "");
                    }
                    listeners.clear();
                }
                Looper.myLooper().quit(); // the answer is given: the request's worker thread ends
            }
        });
    }

    /**
     * Uses the last known fix, trying GPS before network, and needs either coarse or fine location
     * both declared in the manifest and granted. With no fix, the coordinates keep their previous
     * values.
     */
    private void updateLocation(Context context) {
        try {
            String[] perm1 = {"android.permission.ACCESS_COARSE_LOCATION"};
            String[] perm2 = {"android.permission.ACCESS_FINE_LOCATION"};
            boolean hasCoarslocationPermission = Yodo1PermissonUtils.hasPermissionForManifest(context, perm1);
            boolean hasFinelocationPermission = Yodo1PermissonUtils.hasPermissionForManifest(context, perm2);
            if (!hasCoarslocationPermission && !hasFinelocationPermission) {
                YLog.i(TAG, "getLocation Manifest中缺少 ACCESS_COARSE_LOCATION 定位权限");
            } else {
                boolean hasPermission1 = Yodo1PermissonUtils.hasPermission(context, perm1);
                boolean hasPermission2 = Yodo1PermissonUtils.hasPermission(context, perm2);
                if (!hasPermission1 && !hasPermission2) {
                    YLog.i(TAG, "getLocation 当前应用未授权获取到定位权限");
                } else {
                    LocationManager locationManager = (LocationManager) context
                            .getSystemService(Context.LOCATION_SERVICE);
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        YLog.i(TAG, "getLocation 当前GPS定位经纬度为: getLatitude = " + location.getLatitude()
                                + ", getLongitude = " + location.getLongitude());
                        // %.2f rounds, for example 116.3974 to "116.40", and uses the default
                        // locale's decimal separator.
                        longitude = String.format("%.2f", location.getLongitude());
                        latitude = String.format("%.2f", location.getLatitude());
                    } else {
                        Location location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location1 == null) {
                            return;
                        }
                        YLog.i(TAG, "getLocation 当前网络定位经纬度为: getLatitude = " + location1.getLatitude()
                                + ", getLongitude = " + location1.getLongitude());
                        longitude = String.format("%.2f", location1.getLongitude());
                        latitude = String.format("%.2f", location1.getLatitude());
                    }
                }
            }
        } catch (Exception e) {
            YLog.i(TAG, "getLocation 当前定位异常");
        }
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads before they skip the lock.
     */
    public static Yodo1OnlineConfig getInstance() {
        if (mInstance == null) {
            synchronized (Yodo1OnlineConfig.class) {
                if (mInstance == null) {
                    mInstance = new Yodo1OnlineConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads from the "data" object. An empty stored string counts as absent and yields the
     * default, while a JSON null comes back from optString as the text "null".
     */
    public String getConfigParam(Context context, String key, String defaultValue) {
        String value = defaultValue;
        try {
            JSONObject json = getJsonData(context);
            if (json != null && !TextUtils.isEmpty(json.optString(key))) {
                value = json.optString(key);
            }
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        YLog.i(TAG, "getConfigParam " + key + " = " + value);
        return value;
    }

    public String getConfigParam(String key, String defaultValue) {
        return getConfigParam(Yodo1Builder.getInstance().getApplication(), key, defaultValue);
    }

    /**
     * 获取Onlineconfig数据
     *
     * @param context The application's context.
     * @return the json of data item.
     */
    public JSONObject getJsonData(Context context) {
        // Tries the memory copy, then the "onlineconfig" file, then the "data" object of the full
        // response; returns null when none exists.
        if (configData != null) {
            return configData;
        }
        try {
            String jsonData = JsonUtils.readJson(context, "onlineconfig");
            if (!TextUtils.isEmpty(jsonData)) {
                configData = new JSONObject(jsonData);
            } else {
                fullConfigJson = getOnlineConfigJson(context);
                if (fullConfigJson != null) {
                    configData = fullConfigJson.optJSONObject("data");
                }
            }
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        return configData;
    }

    public synchronized void getOnlineConfig(final Context context,
                                             final Yodo1OnlineConfigListener listener) {
        // Added before the init check so that the size test below counts this caller.
        listeners.add(listener);
        if (!initialized) {
            YLog.i(TAG, "没有初始化，getOnlineConfig return");
            listeners.remove(listener);
            listener.getDataFinish(-1, "");
            return;
        }
        // A request is already in flight; this listener is answered when that request's callback
        // walks the list.
        if (listeners.size() > 1) {
            YLog.i(TAG, "多个请求同时。return callback later.");
            return;
        }
        long duration = System.currentTimeMillis() - lastRequestTime;
        // 1,200,000 ms is 20 minutes. Inside that window the caller gets code 1 with cached data,
        // or "" when nothing is cached.
        if (duration < 1200000L) {
            YLog.i(TAG, "重新请求时间未到,缓存20分钟,code1返回已保存数据,duration:" + duration);
            /*
             * 返回上次的数据
             */
            JSONObject jsonData = getJsonData(context);
            listeners.remove(listener);
            listener.getDataFinish(1, jsonData == null ? "" : jsonData.toString());
            return;
        }
        // Stamped before the request starts, so calls made after the answer, within 20 minutes,
        // are served from cache.
        lastRequestTime = System.currentTimeMillis();
        requestConfigFromServer(context, new HttpStringListener() {
            @Override
            public void onSuccess(int code, String message, JSONObject json) {
                fullConfigJson = json; // 包含所有回传数据
                /*
                 * 	同步缓存的json文件
                 */
                JsonUtils.writeJson(context, fullConfigJson, "onlineConfigAll");
                String dataIdentiferTemp = fullConfigJson.optString("data_identifer");
                String location_identiferTemp = fullConfigJson.optString("location_identifer");
                // 允许服务器通知修改该ttl值
                String location_identifer_ttlTemp = fullConfigJson.optString("location_identifer_ttl");
                // 若为空，还是要保存返回的 location_identifer,直到有值
                String locationIdentiferFromCache = YSharedPreferences.getString(context, "location_identifer");
                // The location identifier is stored only when none is held. It then stays until
                // loadIdentifiers clears it after its ttl.
                if (TextUtils.isEmpty(locationIdentiferFromCache)) {
                    YSharedPreferences.put(context, "location_identifer", location_identiferTemp);
                }
                // The data identifier and ttl are overwritten on every success, and
                // timestamp_getdata starts the ttl window checked in loadIdentifiers.
                YSharedPreferences.put(context, "data_identifer", dataIdentiferTemp);
                YSharedPreferences.put(context, "location_identifer_ttl", location_identifer_ttlTemp);
                long timestamp = System.currentTimeMillis();
                YSharedPreferences.put(context, "timestamp_getdata", "" + timestamp);

                configData = fullConfigJson.optJSONObject("data"); //你需要的在线参数部分
                JsonUtils.writeJson(context, configData, "onlineconfig");

                // 保存打点事件字段
                YOnlineConfigUtils.saveReportFields(context, fullConfigJson);
                YLog.i(TAG, "Yodo1OnlineConfigListener callback,size:" + listeners.size());
                for (Yodo1OnlineConfigListener listener : listeners) {
                    // If the response has no "data" object, configData is null here and listeners
                    // receive an empty string.
                    listener.getDataFinish(code, configData == null ? "" : configData.toString());
                }
                listeners.clear();
                Looper.myLooper().quit(); // the answer is given: the request's worker thread ends
            }

            @Override
            public void onFailure(int code, String message) {
                YLog.i(TAG, "onFailure, error_code: " + code + ", error_message: " + message);
                // Code 10 is answered from the cache with code 10 and skips the CDN.
                if (code == 10) { // 返回缓存数据
                    JSONObject jsonData = getJsonData(context);
                    YLog.i(TAG, "Yodo1OnlineConfigListener callback,size:" + listeners.size());
                    for (Yodo1OnlineConfigListener listener : listeners) {
                        listener.getDataFinish(code, jsonData == null ? "" : jsonData.toString());
                    }
                    listeners.clear();
                    Looper.myLooper().quit(); // the answer is given: the request's worker thread ends
                    return;
                } else { // 需要获取CDN静态参数
                    YLog.i(TAG, "获取在线参数异常, 需获取CDN静态参数...");
                    // Reset so that the next getOnlineConfig goes to the server again instead of
                    // serving the 20-minute cache; the CDN request follows.
                    lastRequestTime = 0;
                    // 请求CDN静态参数
                    requestCdnConfig(context);
                }
            }
        });
    }

    /**
     * Returns null when neither memory nor the "onlineConfigAll" file holds data; a file that is
     * not valid JSON throws JSONException.
     */
    public JSONObject getOnlineConfigJson(Context context) throws JSONException {
        if (fullConfigJson != null) {
            return fullConfigJson;
        }
        String jsonData = JsonUtils.readJson(context, "onlineConfigAll");
        if (!TextUtils.isEmpty(jsonData)) {
            fullConfigJson = new JSONObject(jsonData);
        }
        return fullConfigJson;
    }

    public String getOnlineConfigUrl() {
        return onlineConfigUrl;
    }

    public boolean hasData(Context context) {
        // Loads configData as a side effect, so it can populate the memory copy from the files.
        return getJsonData(context) != null;
    }

    /**
     * Only the first valid call takes effect. A null context or empty app key leaves the instance
     * uninitialized, and later calls with a different key are ignored.
     */
    public void init(Context context, String appkey) {
        if (context == null || TextUtils.isEmpty(appkey)) {
            YLog.i(TAG, "appKey 为空，初始化失败。");
            return;
        }
        if (initialized) {
            YLog.i(TAG, "init 已经初始化，return.");
            return;
        }
        initialized = true;
        YLog.v(TAG, "*********** SDK Info ***********");
        YLog.v(TAG, "App Key: " + appkey);
        YLog.v(TAG, "AppPackageName: " + YAppUtils.getPackageName(context));
        YLog.v(TAG, "AppVersionName: " + YAppUtils.getVersionName(context));
        YLog.i(TAG, "Publish Channel: " + YSdkUtils.getPublishCode(context));
        YLog.v(TAG, "Sdk Type: " + YSdkUtils.getSdkType(context));
        YLog.v(TAG, "Sdk Version: " + YSdkUtils.getSdkVersion(context));
        YLog.i(TAG, "Sdk Mode: " + YSdkUtils.getSdkMode());
        YLog.v(TAG, "*********** SDK Info ***********");

        // 判断appkey、包名、版本是不是变了，清空dataIdentifer
        String gameAppkey = YSharedPreferences.getString(context, "game_appkey");
        String packageName = YSharedPreferences.getString(context, "game_packagename");
        String gameCode = YSharedPreferences.getString(context, "game_version");
        // A changed app key, package name or version resets the data identifier to "0". On first
        // run nothing is stored yet, so none of these checks resets it.
        if (!TextUtils.isEmpty(gameAppkey) && !gameAppkey.equals(appkey)) {
            YSharedPreferences.put(context, "data_identifer", "0");
        }
        if (!TextUtils.isEmpty(packageName)
                && !packageName.equals(YAppUtils.getPackageName(context))) {
            YSharedPreferences.put(context, "data_identifer", "0");
        }
        if (!TextUtils.isEmpty(gameCode)
                && !gameCode.equals(YAppUtils.getVersionName(context))) {
            YSharedPreferences.put(context, "data_identifer", "0");
        }
        // The current values are saved for comparison on the next init.
        YSharedPreferences.put(context, "game_appkey", appkey);
        YSharedPreferences.put(context, "game_packagename", YAppUtils.getPackageName(context));
        YSharedPreferences.put(context, "game_version", YAppUtils.getVersionName(context));
    }

    /**
     * Only refreshes coordinates; calling it before getOnlineConfig lets the request carry them.
     */
    public void initConfig(final Context context) {
        updateLocation(context);
    }

    /**
     * 是否测试模式
     */
    public boolean isTestDevice(Context context) {
        String isTestParam = YOnlineConfigUtils.getConfigData(context, "is_test_model", "");
        // "on" or "true" in any case counts as test mode. The key is read from the top level of
        // the full response, and with no config the default "" gives false.
        return "on".equalsIgnoreCase(isTestParam) || "true".equalsIgnoreCase(isTestParam);
    }

    /**
     * Clears the request time, the init flag, configData and the coordinates. fullConfigJson,
     * listeners, files and preferences are left as they are, so getJsonData reloads from the file
     * and init must run again before getOnlineConfig.
     */
    public void onDestroy() {
        lastRequestTime = 0;
        initialized = false;
        configData = null;
        longitude = "";
        latitude = "";
    }

    /**
     * Replaces only the server base address; the CDN address is built separately and is not
     * affected.
     */
    public void setBuildEnvironment(String buildEnvironment) {
        onlineConfigUrl = buildEnvironment;
    }

}
