/*
 * Stores analytics events and launch records in a local store through the dao, then uploads every
 * stored record in one signed, gzip-compressed JSON POST. initSDK must run first, because it sets
 * the activity, app key, device id and channel code and creates the dao that onEvent,
 * saveLaunchData and Update all use. A launch record is built on a new thread after the
 * advertising id is fetched, and storing it triggers Update. Update is throttled by the static
 * uptime, and its response comes back to onYodo1RequestComplete, which empties the store when the
 * server reports error_code 0.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;
import com.drateno.plugin.dmp.drateno.db.Yodo1UtilDao;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1OperatorUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * yodo1游戏自身统计类
 */

public class Yodo1AnalyticsForDrateno implements Yodo1RequestListener {

    private static final String TAG = "[Yodo1AnalyticsForDrateno] ";

    /**
     * Endpoint that Update posts each batch to.
     */
    private static final String URL_LOG_EVENT = "https://da.sdkapi.example/log/event";
    private static Yodo1AnalyticsForDrateno instance = null;
    private Yodo1UtilDao dao;
    private String deviceId;
    /**
     * Stays empty until saveLaunchEvent's thread fetches the advertising id, which it does before
     * building the launch record.
     */
    private String gaid = "";
    /**
     * Time of the last upload attempt, static so the throttle is shared by all instances; it
     * starts at 0, so the first Update passes the time check.
     */
    private static long uptime;
    private String appKey = "";
    private String channelCode = "";
    private Activity activity;

    /**
     * The channel code comes from the shared-preferences key "ChannelCode" and falls back to the
     * online-config value when that is empty; the dao is created only once, so a repeated call
     * reuses it.
     */
    public void initSDK(Activity activitys, String appKeys) {

        this.activity = activitys;
        this.appKey = appKeys;
        deviceId = Yodo1DeviceUtils.getDeviceId(activity);

        channelCode = Yodo1SharedPreferences.getString(activity, "ChannelCode");

        if (TextUtils.isEmpty(channelCode)) {
            channelCode = Yodo1OnlineConfig.ChannelCode;
        }

        if (dao == null) {
            dao = new Yodo1UtilDao(activity);
        }

        // Above 10000 rows the whole store is cleared, so unsent records are dropped rather than
        // left to grow.
        if (dao.getLines() > 10000) {
            dao.deleteALL();
        }

    }

    /**
     * Any exception from closing, including one from a dao that initSDK never created, is
     * swallowed.
     */
    public void onDestroy(Activity activity) {
        try {
            dao.getClose();
        } catch (Exception e) {
        }
    }

    /**
     * Only stores the event; it is sent by a later Update, which reads it back from the dao.
     */
    public void onEvent(String sessionId, String event, HashMap<String, Object> eventData) {

        JSONObject data = new JSONObject();
        try {
            // Entries with null values are skipped; a JSONException stops the copy, and the record
            // is still saved with the entries copied before it.
            for (Map.Entry<String, Object> entry : eventData.entrySet()) {
                if (entry.getValue() != null) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        AnalyticsInfo info = new AnalyticsInfo();

        info.setChannel(channelCode);
        info.setSessionId(sessionId);
        info.setTimestamp(Yodo1CommonUtils.getUTCTime() + "");
        info.setDeviceId(deviceId);
        info.setEventId(event);
        // Kept as JSON text; Update parses it back into an object when building the request.
        info.setEventData(data.toString());
        info.setClientVersion(SysUtils.getVersionName(activity));
        // The type "event" selects the event branch in Update; every other type is serialized as a
        // launch.
        info.setEventType("event");

        YLog.d(TAG + "event: " + info.toString());

        dao.add(info);

    }

    /**
     * The advertising-id lookup runs off the caller's thread; if it throws, gaid keeps its earlier
     * value and the launch record is still saved.
     */
    public void saveLaunchEvent(final Context context, final String time, final String sessionId, final String lastTimeSessionId, final String duration) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives this new thread a message queue, which Looper.loop then
                // runs after the record is saved.
                Looper.prepare();
                try {
                    gaid = Yodo1DeviceUtils.getGoogleAdId(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                saveLaunchData(context, time, sessionId, lastTimeSessionId, duration);

                Looper.loop();
            }
        }).start();

    }

    /**
     * The terminal object describes the previous session, its id and its duration, with "0" used
     * when no duration was stored.
     */
    private void saveLaunchData(Context context, String time, String sessionId, String lastTimeSessionId, String duration) {
        try {
            JSONObject terminal = new JSONObject();
            terminal.put("sessionid", lastTimeSessionId);
            terminal.put("duration", TextUtils.isEmpty(duration) ? "0" : duration);
            AnalyticsInfo info = new AnalyticsInfo();

            info.setChannel(channelCode);
            info.setSessionId(sessionId); // 会话id
            info.setTimestamp(time); // 产生时间
            info.setOs("android");
            info.setNetwork(Yodo1OperatorUtils.getNetWorkType(context));
            info.setDeviceId(deviceId);
            info.setOsVersion(Yodo1DeviceUtils.getOsVersion());
            info.setPhoneVersion(Yodo1DeviceUtils.getPhoneVersion());
            info.setDeviceName(Yodo1DeviceUtils.getPhoneBrand());
            info.setBundleId(SysUtils.getPackageName(context));
            info.setClientVersion(SysUtils.getVersionName(context));
            info.setGaid(gaid);
            info.setAndroidId(Yodo1DeviceUtils.getAndroidID(context));
            info.setImei(Yodo1DeviceUtils.getIMEI(context));
            info.setTerminal(terminal.toString());
            info.setEventType("launch");

            YLog.d(TAG + "launch: " + info.toString());

            dao.add(info);

            // Each launch tries an upload right away, using this object as the listener, subject
            // to Update's throttle.
            Update(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early on an empty appKey, when less than 297 seconds have passed since uptime, or
     * when the store is empty. For example, with uptime 1,000,000 and now 1,200,000 the gap of
     * 200,000 is below 297,000, so nothing is sent.
     */
    public void Update(Yodo1RequestListener listener) {
        if (TextUtils.isEmpty(appKey)) {
            YLog.d(TAG + "appKey为空, 中止上报");
            return;
        }

        YLog.d(TAG + "当前时间: " + Yodo1CommonUtils.getUTCTime());
        YLog.d(TAG + "上一次上传时间: " + uptime);
        if (Yodo1CommonUtils.getUTCTime() - uptime < 297 * 1000) {
            YLog.d(TAG + "5min上报一次数据, 未满足上报时间, 中止上报");
            return;
        }
        // uptime is set before the store is read, so an empty store or a failed request still uses
        // up the throttle window.
        uptime = Yodo1CommonUtils.getUTCTime();

        String timestamp = Yodo1CommonUtils.getUTCTime() + "";
        // Uses the same timestamp that goes into the body. For example, appKey "k" and timestamp
        // "1000" give the MD5 of "k1000logupload".
        String sign = MD5EncodeUtil.MD5Encode(appKey + timestamp + "logupload");

        // Rows are read here but stay in the store until a success response clears them.
        List<AnalyticsInfo> infos = dao.queryAllAnalyticsInfo();


        if (infos == null || infos.size() == 0) {
            YLog.d(TAG + "上报数据为空, 中止上报");
            return;
        }

        JSONObject body = new JSONObject();

        try {
            JSONArray data = new JSONArray();
            JSONObject infoJSON;
            JSONObject obj;
            AnalyticsInfo info;
            // Each record becomes an object with the single key "event" or "launch", holding that
            // type's fields.
            for (int j = 0; j < infos.size(); j++) {
                infoJSON = new JSONObject();
                obj = new JSONObject();
                info = infos.get(j);
                if (info.getEventType().equals("event")) {
                    obj.put("sessionid", info.getSessionId());
                    obj.put("timestamp", info.getTimestamp());
                    obj.put("device_id", info.getDeviceId());
                    obj.put("eventid", info.getEventId());
                    // The stored text is parsed so event_data is sent as a nested object; if
                    // parsing throws, the catch below is reached before any body field is set, and
                    // the empty body is still sent.
                    obj.put("event_data", new JSONObject(info.getEventData()));
                    obj.put("channel", info.getChannel());
                    obj.put("client_version", info.getClientVersion());

                    infoJSON.put("event", obj);
                } else {
                    obj.put("sessionid", info.getSessionId());
                    obj.put("timestamp", info.getTimestamp());
                    obj.put("device_id", info.getDeviceId());
                    obj.put("os", info.getOs());
                    obj.put("os_version", info.getOsVersion());
                    obj.put("phone_version", info.getPhoneVersion());
                    obj.put("device_name", info.getDeviceName());
                    obj.put("client_version", info.getClientVersion());
                    obj.put("bundle_id", info.getBundleId());
                    obj.put("channel", info.getChannel());
                    obj.put("android_gaid", info.getGaid());
                    obj.put("android_imei", info.getImei());
                    obj.put("android_id", info.getAndroidId());
                    // Parsed like event_data, so terminal is also sent as a nested object.
                    obj.put("terminal", new JSONObject(info.getTerminal()));

                    infoJSON.put("launch", obj);
                }

                data.put(infoJSON);
            }


            // The envelope carries the app key, the timestamp and sign pair, every record in data,
            // and the SDK version and type.
            body.put("game_appkey", appKey);
            body.put("timestamp", timestamp);
            body.put("data", data);
            body.put("sdk_version", Yodo1SdkUtils.getSdkVersion(activity));
            body.put("sdk_type", Yodo1SdkUtils.getSdkType(activity));
            body.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String submitStr = body.toString();
        YLog.d(TAG + "Request body: " + submitStr);
        Request<String> request = NoHttp.createStringRequest(URL_LOG_EVENT, RequestMethod.POST);
        byte[] gzip = null;
        try {
            // Content-Length is the compressed byte count, not the length of the JSON text.
            gzip = Yodo1CommonUtils.gzipCompress(submitStr);
            request.addHeader("Content-Length", String.valueOf(gzip.length));
            request.addHeader("Content-Encoding", "gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream stream = new ByteArrayInputStream(gzip);
        // The compressed bytes become the request body, sent with the JSON content type.
        request.setDefineRequestBody(stream, "application/json");

        YLog.d(TAG + "Sending POST request to " + request.url());
        // Success and failure both go through getResponseObject to the listener, so the listener
        // alone decides whether the store is cleared.
        Yodo1HttpManage.getInstance().connect(101, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                YLog.d(TAG + "Connect onSucceed, what: " + what + ", " + "the response: " + (response == null ? "null" : response.get()));

                Yodo1SDKResponse rsp = Yodo1HttpManage.getInstance().getResponseObject(1, response);
                listener.onYodo1RequestComplete(rsp);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                YLog.d(TAG + "Connect onFailed, what: " + what + ", " + "the response: " + (response == null ? "null" : response.get()));

                Yodo1SDKResponse rsp = Yodo1HttpManage.getInstance().getResponseObject(1, response);
                listener.onYodo1RequestComplete(rsp);
            }
        }, false);
    }

    @Override
    public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
        String resMsg = responseObject.getResponseString();
        YLog.d(TAG + "yodo1游戏事件 上报结果： " + resMsg);

        if (!TextUtils.isEmpty(resMsg)) {
            try {
                JSONObject resJson = new JSONObject(resMsg);
                int error_code = resJson.optInt("error_code");
                if (error_code == 0) {
                    YLog.d(TAG + "yodo1游戏事件 上报成功 ");
                    dao.deleteALL();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty reply leaves the records stored for the next Update.
            YLog.d(TAG + "yodo1游戏事件 上报失败  返回数据为空 ");

        }
    }

}
