package com.drateno.android.ops.impubicprotect;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Requests to the minors' protection (impubic protect) server. Each one POSTs a JSON object with
 * the game and player fields, a timestamp and sign = md5(game_appkey + player_id + timestamp +
 * "drateno"). A reply with error_code 0 is Success with the whole reply text; anything else is
 * Failed with {"error_code":n,"error":msg}. Amounts are in fen, times in seconds.
 */
public class Yodo1OpsImpubicProtectHelper {

    private static final String TAG = "[Yodo1OpsImpubicProtectHelper] ";
    /**
     * Each request appends its own path to this base, e.g. "/template/query".
     */
    private static final String HOST = "https://impubicprotect.sdk-api.example/impubicprotect";

    private static Yodo1OpsImpubicProtectHelper instance;

    public static synchronized Yodo1OpsImpubicProtectHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1OpsImpubicProtectHelper();
        }
        return instance;
    }

    private Yodo1OpsImpubicProtectHelper() {
    }

    /**
     * A paid order to count against the player's spending.
     */
    public static class NotifyOrder {
        /**
         * Only notifyPlayerRemainingCost reads these fields, sending each order as {order_id,
         * amount}.
         */
        private final String orderId;
        private final int amount;

        public NotifyOrder(String orderId, int amount) {
            this.orderId = orderId;
            this.amount = amount;
        }
    }

    /**
     * The limit template for the player: data {code, age, isHoliday, template}.
     */
    public void queryProtectTemplate(int type, String appkey, String version, String publishCode, String playerId, Yodo1OpsCallback callback) {
        // game() adds the timestamp and sign first. The sign never covers type or any field added
        // after it.
        JSONObject data = game(appkey, version, publishCode, playerId);
        put(data, "type", type);
        post("/template/query", data, callback);
    }

    /**
     * Which check the game uses: data {verify_age_enabled, verify_idcode_enabled, forced, verifier, max_count, level}.
     */
    public void verifyRealNameConfig(String appkey, String version, String publishCode, Yodo1OpsCallback callback) {
        // No player here, so player_id is sent as "". The sign then reduces to md5(appkey +
        // timestamp + "drateno").
        post("/realname/config", game(appkey, version, publishCode, ""), callback);
    }

    /**
     * The player's verified age, top-level "age" (0 when not verified).
     */
    public void queryPlayerRealnameState(String appkey, String playerId, Yodo1OpsCallback callback) {
        // Version and publish code go out as empty strings.
        post("/realname/state", game(appkey, "", "", playerId), callback);
    }

    /**
     * Remaining play time and spending after the seconds played: data {remaining_time, remaining_cost}.
     */
    public void queryPlayedRemainingResources(String appkey, String version, String publishCode, String playerId, int age, int playedTime, Yodo1OpsCallback callback) {
        JSONObject data = game(appkey, version, publishCode, playerId);
        put(data, "age", age);
        put(data, "played_time", playedTime);
        post("/remaining/query", data, callback);
    }

    /**
     * Reports the seconds played; error_code 0 gives data {remaining_time}, else the limit reached.
     */
    public void notifyPlayerRemainingTime(String appkey, String version, String publishCode, String playerId, int age, int playedTime, Yodo1OpsCallback callback) {
        JSONObject data = game(appkey, version, publishCode, playerId);
        put(data, "age", age);
        // Same body as queryPlayedRemainingResources; only the path differs, reporting time
        // instead of querying.
        put(data, "played_time", playedTime);
        post("/remaining/time", data, callback);
    }

    /**
     * Reports paid orders; gives data {remaining_cost}.
     */
    public void notifyPlayerRemainingCost(String appkey, String version, String publishCode, String playerId, int age, List<NotifyOrder> orders, Yodo1OpsCallback callback) {
        JSONObject data = game(appkey, version, publishCode, playerId);
        put(data, "age", age);
        JSONArray array = new JSONArray();
        // A null list still sends "orders" as an empty array, so the key is always present.
        if (orders != null) {
            for (NotifyOrder order : orders) {
                JSONObject o = new JSONObject();
                put(o, "order_id", order.orderId);
                put(o, "amount", order.amount);
                array.put(o);
            }
        }
        put(data, "orders", array);
        post("/remaining/cost", data, callback);
    }

    /**
     * Whether the amount may be paid: error_code 0, or the limit's code.
     */
    public void queryPlayerRemainingMoney(String appkey, String version, String publishCode, String playerId, int age, int amount, String extra, Yodo1OpsCallback callback) {
        JSONObject data = game(appkey, version, publishCode, playerId);
        put(data, "age", age);
        put(data, "amount", amount);
        // A null extra is sent as "" through put.
        put(data, "extra", extra);
        post("/payment/verify", data, callback);
    }

    private static JSONObject game(String appkey, String version, String publishCode, String playerId) {
        JSONObject data = new JSONObject();
        // One timestamp per request, used both as the field and inside the sign.
        String timestamp = String.valueOf(System.currentTimeMillis());
        put(data, "game_appkey", appkey);
        put(data, "game_version", version);
        put(data, "publish_code", publishCode);
        put(data, "player_id", playerId);
        put(data, "timestamp", timestamp);
        put(data, "sign", YEncodeUtil.MD5Encode(appkey + playerId + timestamp + "drateno"));
        return data;
    }

    /**
     * A null value is sent as "".
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            // org.json's put with a null value removes the key; sending "" keeps every field in
            // the body.
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
    }

    private void post(String path, JSONObject data, final Yodo1OpsCallback callback) {
        final String url = HOST + path;
        YLog.d(TAG + "post url: " + url + ", body: " + data);
        Yodo1HttpManage.getInstance().post(url, data, new HttpStringListener(url) {
            @Override
            public void onSuccess(int code, String msg, JSONObject responseJson) {
                YLog.d(TAG + "reply: " + responseJson);
                if (callback != null) {
                    callback.onResult(Yodo1OpsCallback.ResultCode.Success, responseJson.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                YLog.d(TAG + "failure, code: " + code + ", msg: " + msg);
                JSONObject error = new JSONObject();
                put(error, "error_code", code);
                put(error, "error", msg);
                if (callback != null) {
                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed, error.toString());
                }
            }
        });
    }
}
