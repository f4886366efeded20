/*
 * Collects ad request failures into a JSON array kept in a static field and mirrored to shared
 * preferences under one key, then posts that stored array with device and app details to a
 * feedback endpoint. recordError runs on a pool thread. It drops repeats of the same advert code
 * and ad type, turns its arguments into one error entry, appends it and rewrites the stored
 * string. reportCachedErrors checks the privacy and online-config switches, then reads the stored
 * string on a pool thread. It builds the body with buildRequestBody and sends it with postReport,
 * whose success callback empties both the array and the stored value.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.OnlineConfigUtils;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.device.YDeviceUtils;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The duplicate filter and the thread pool are instance fields while the error list is static, so
 * all of this state lives as long as the process.
 */
public class AdErrorReporter {

    /**
     * Shared by every call to recordError and emptied after a successful report, so each saved
     * snapshot holds every error recorded since the last successful report.
     */
    private static final JSONArray cachedErrors = new JSONArray();
    /**
     * Holds keys of the form advertCode&TYPE already recorded; entries are only added, so within
     * one process a second error for the same code and type is dropped even if it carries a
     * different error code or message.
     */
    private final List<String> reportedKeys = new ArrayList<>();
    /**
     * Runs both the recording and the reporting tasks off the calling thread; a cached pool
     * creates a new thread whenever none is idle.
     */
    private final Executor executor = Executors.newCachedThreadPool();

    private AdErrorReporter() {
    }

    /**
     * Returns the request body, or null if the stored errors string isn't a valid JSON array or
     * any put fails; the caller checks for null before posting. Device and app details are read
     * here at report time, not when each error was recorded.
     */
    private JSONObject buildRequestBody(Context context, String appKey, String gaid, String networkType, String errors) {
        JSONObject requestBodyJsonObject = new JSONObject();
        JSONObject dataJsonObject = new JSONObject();
        try {
            // Parsed first, so a malformed stored string aborts the whole body through the catch
            // below.
            JSONArray errorArray = new JSONArray(errors);
            dataJsonObject.put("game_appkey", appKey);
            dataJsonObject.put("game_version", YAppUtils.getVersionName(context));
            dataJsonObject.put("channel", Yodo1SdkUtils.getPublishCode(context));
            dataJsonObject.put("sdk_type", Yodo1SdkUtils.getSdkType(context));
            dataJsonObject.put("sdk_version", Yodo1SdkUtils.getSdkVersion(context));
            dataJsonObject.put("os", "android");
            dataJsonObject.put("os_version", YDeviceUtils.getOsVersion());
            dataJsonObject.put("device_id", YDeviceUtils.getDeviceId(context));
            dataJsonObject.put("device_name", YDeviceUtils.getPhoneVersion());
            dataJsonObject.put("device_country_code", YDeviceUtils.getCountryCode(context));
            dataJsonObject.put("device_language_code", YDeviceUtils.getLanguageCode(context));
            dataJsonObject.put("android_gaid", gaid);
            dataJsonObject.put("android_id", YDeviceUtils.getAndroidID(context));
            dataJsonObject.put("android_imei", YDeviceUtils.getIMEI(context));
            dataJsonObject.put("network", networkType);
            dataJsonObject.put("error", errorArray);
            // One timestamp value goes both into the sign hash and into the timestamp field, so
            // the two always match.
            long timestamp = System.currentTimeMillis();
            requestBodyJsonObject.put("record", "client_ad");
            // The sign is the MD5 of the record name, the timestamp and a fixed suffix
            // concatenated in that order; changing any of the three changes the sign.
            requestBodyJsonObject.put("sign", YEncodeUtil.MD5Encode("client_ad" + timestamp + "YOUR_SIGN_SALT"));
            requestBodyJsonObject.put("timestamp", timestamp);
            requestBodyJsonObject.put("data", dataJsonObject);
        } catch (JSONException e) {
            requestBodyJsonObject = null;
            YLog.d("[Yodo1ReportErrorHelper] Report ad errors exception...");
            e.printStackTrace();
        }
        return requestBodyJsonObject;
    }

    /**
     * Returns silently on a null context or body; otherwise it queues a POST carrying the body as
     * plain UTF-8 text through the shared HTTP manager, and the listener then decides whether the
     * cached errors are cleared.
     */
    private void postReport(Context context, JSONObject requestBodyJsonObject) {
        if (context == null || requestBodyJsonObject == null || TextUtils.isEmpty(requestBodyJsonObject.toString())) {
            return;
        }
        Request<String> request = NoHttp.createStringRequest("https://feedback.example/hades/feedback", RequestMethod.POST);
        request.setDefineRequestBody(requestBodyJsonObject.toString(), "text/plain;charset=UTF-8");
        YLog.d("[Yodo1ReportErrorHelper] Request body: " + requestBodyJsonObject.toString());
        YLog.d("[Yodo1ReportErrorHelper] Sending POST request to " + request.url());
        // The listener captures context, so the same context is used to clear the stored errors
        // when the reply arrives.
        Yodo1HttpManage.getInstance().connect(100, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                YLog.d("[Yodo1ReportErrorHelper] Connect onSucceed, what: " + what + ", the response: " + (response == null ? "null" : response.get()));

                // This clears every cached error, including any recorded after the body was built.
                // The in-memory cachedErrors array is emptied too, so the next recordError does
                // not write the old entries back.
                while (cachedErrors.length() > 0) {
                    cachedErrors.remove(0);
                }
                YSharedPreferences.put(context, "Yodo1ReportErrorMessage", "");//Put it nothing to show that data has been reported successfully
            }

            // On failure nothing is cleared, so the same stored errors are sent again on the next
            // reportCachedErrors call, together with any added since.
            @Override
            public void onFailed(int what, Response<String> response) {
                YLog.d("[Yodo1ReportErrorHelper] Connect onFailed, what: " + what + ", the response: " + (response == null ? "null" : response.get()));
            }
        }, false);
    }

    /**
     * The JVM initializes InstanceHolder, and with it the single instance, on the first call here,
     * so no explicit locking is needed.
     */
    static AdErrorReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns at once, queuing no task, when context or appKey is missing, privacy disallows
     * reporting, or the online feedback switch is off; the stored errors stay in place in each
     * case.
     */
    public void reportCachedErrors(final Context context, final String appKey) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            return;
        }
        if (!Yodo1Advert.getPrivacy().isReportData()) {
            YLog.d("[Yodo1ReportErrorHelper] Stop report ad errors, privacy 'isReportData' is false");
            return;
        }
        if (!OnlineConfigUtils.isFeedbackCollectionEnabled()) {
            YLog.d("[Yodo1ReportErrorHelper] Stop report ad errors, the report switch is off");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Pool threads are reused; a thread may already have a looper
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Reads the persisted copy rather than the static array, so errors stored by an
                // earlier run of the process are included.
                String errors = YSharedPreferences.getString(context, "Yodo1ReportErrorMessage");
                // An empty string is also what a successful report leaves behind, so a report that
                // succeeded is not resent.
                if (TextUtils.isEmpty(errors)) {
                    YLog.d("[Yodo1ReportErrorHelper] Stop report ad errors, no cached ad errors.");
                    return;
                }
                String networkType;
                // Maps the network kind to a label: for example NETWORK_WIFI gives wifi,
                // NETWORK_2G gives 2g, and any value other than the three constants checked gives
                // net_error.
                int nType = Yodo1NetWorkUtils.getAPNType(context);
                if (nType == Yodo1NetWorkUtils.NETWORK_WIFI) {
                    networkType = "wifi";
                } else if (nType == Yodo1NetWorkUtils.NETWORK_4G) {
                    networkType = "4g";
                } else if (nType == Yodo1NetWorkUtils.NETWORK_2G) {
                    networkType = "2g";
                } else {
                    networkType = "net_error";
                }
                String gaid;
                // Any exception while reading the advertising id is logged and replaced by an
                // empty string, so the report still goes out without it.
                try {
                    gaid = YDeviceUtils.getGoogleAdId(context);
                } catch (Exception e) {
                    YLog.d("[Yodo1ReportErrorHelper] ", e);
                    gaid = "";
                }
                JSONObject requestBody = buildRequestBody(context, appKey, gaid, networkType, errors);
                if (requestBody != null) {
                    postReport(context, requestBody);
                } else {
                    YLog.d("[Yodo1ReportErrorHelper] Report ad errors failed, request body json object is null");
                }
                // Looper.loop() processes this thread's message queue and blocks until that looper
                // is quit; the early return for empty errors skips it.
                Looper.loop();
            }
        };
        executor.execute(runnable);
    }

    /**
     * errorType picks the error category, with 6 and 5 handled. advertType picks the step. Both
     * are used only inside the task, off the caller's thread.
     */
    public void recordError(final Context context, final String advertCode, final int errorType, final int adErrorCode, final String adErrorMessage, final AdvertType advertType) {
        // Logged on the caller's thread before any filtering, so repeats still show in the log
        // even though they are not stored.
        YLog.d("[Yodo1ReportErrorHelper] AdvertCode:" + advertCode + ", advertType: " + advertType + ", adErrorCode: " + adErrorCode + ", adErrorMessage: " + adErrorMessage);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // advertType must be non-null; otherwise name() throws here on the pool thread
                // and the error is lost.
                String key = advertCode + "&" + advertType.name();
                // Example: advertCode "x" with AdvertType.Video gives key "x&Video"; a later Video
                // error for "x" returns here, while an Interstitial error for "x" is still stored.
                if (reportedKeys.contains(key)) {
                    YLog.d("[Yodo1ReportErrorHelper] 当前上报信息中已经包含此异常信息，重复信息将不再保存");
                    return;
                }
                // Added before the entry is built, so even if building throws, the key still
                // blocks later errors for this pair.
                reportedKeys.add(key);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("target", advertCode);
                    jsonObject.put("time", System.currentTimeMillis());
                    // Each ad type sets a fixed step_id and step_des; a type not listed here
                    // leaves both fields out of the entry.
                    if (advertType == AdvertType.Interstitial) {
                        jsonObject.put("step_id", "requestInterstitialAD");
                        jsonObject.put("step_des", "请求插屏广告");
                    } else if (advertType == AdvertType.Video) {
                        jsonObject.put("step_id", "requestVideoAD");
                        jsonObject.put("step_des", "请求视频广告");
                    } else if (advertType == AdvertType.Banner) {
                        jsonObject.put("step_id", "requestBannerAD");
                        jsonObject.put("step_des", "展示Banner广告");
                    } else if (advertType == AdvertType.Splash) {
                        jsonObject.put("step_id", "requestSplashAD");
                        jsonObject.put("step_des", "展示开屏广告");
                    } else if (advertType == AdvertType.Native) {
                        jsonObject.put("step_id", "requestNativeAD");
                        jsonObject.put("step_des", "请求原生广告");
                    }
                    // errorType 6 takes its type fields from the ad network's code and message,
                    // errorType 5 uses fixed values, and any other errorType stores an entry with
                    // no type or solver fields.
                    if (errorType == 6) {
                        // The non-short-circuit & evaluates both sides but gives the same result
                        // as &&. Example: code 0 with message "timeout" gives type_id "1003" as a
                        // string and type_des "timeout"; code 3 with an empty message gives
                        // numeric type_id 3 with the fixed description; code 3 with "timeout", or
                        // code 0 with an empty message, stores both as given.
                        if (adErrorCode == 0 & !TextUtils.isEmpty(adErrorMessage)) {
                            jsonObject.put("type_id", "1003");
                            jsonObject.put("type_des", adErrorMessage);
                        } else if ((adErrorCode != 0 & TextUtils.isEmpty(adErrorMessage))) {
                            jsonObject.put("type_id", adErrorCode);
                            jsonObject.put("type_des", "广告请求失败");
                        } else {
                            jsonObject.put("type_id", adErrorCode);
                            jsonObject.put("type_des", adErrorMessage);
                        }
                        jsonObject.put("advice_solver", "it");
                    } else if (errorType == 5) {
                        jsonObject.put("type_id", "1000");
                        jsonObject.put("type_des", "缺少参数");
                        jsonObject.put("advice_solver", "ops");
                    }


                    // The entry is appended to the shared array and then the whole array is
                    // written back, so the stored string holds every entry recorded since the last
                    // successful report in this process.
                    cachedErrors.put(jsonObject);

                    YSharedPreferences.put(context, "Yodo1ReportErrorMessage", cachedErrors.toString());//Add a cache, in case the report fails to report next time.
                } catch (Exception e) {
                    // Failures are only logged; the key added above stays, so this code and type
                    // pair is not recorded again.
                    YLog.d("[Yodo1ReportErrorHelper] ", e);
                }
            }
        };
        executor.execute(runnable);
    }

    /**
     * Holder idiom: the nested class is not initialized until getInstance first reads its field.
     */
    private static class InstanceHolder {
        private final static AdErrorReporter instance = new AdErrorReporter();
    }
}
