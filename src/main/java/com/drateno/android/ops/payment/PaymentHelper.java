/*
 * Builds, signs and posts payment-server requests and turns each reply into a callback result.
 * Each public method fills a data object (from a bean, orderData or postOrderList) and picks a
 * sign key, usually the order id. post wraps both with body, sends them through Yodo1HttpManage
 * and hands the outcome to a ReplyHandler. opsReply maps the outcome to Success or Failed for a
 * Yodo1OpsCallback, syncReply maps an order's status to a QueryResult, and queryMissOrdersV2
 * parses the missing-order list. The helper holds no state besides its single instance.
 */
package com.drateno.android.ops.payment;

import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Requests to the payment server. Each one POSTs {"data":{...},"sign":md5("payment"+key)} to a
 * Yodo1OPSBuilder URL; a reply with error_code 0 is a success. Order states (key "status"):
 * 1 and 3-9 paid, 0 not paid yet, others failed. Replies arrive on the calling thread's Looper,
 * else the main thread.
 */
public class PaymentHelper {

    private static final String TAG = "[PaymentHelper]";
    private static final String CONTENT_TYPE = "application/json";

    private static PaymentHelper instance;

    private PaymentHelper() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PaymentHelper getInstance() {
        if (instance == null) {
            instance = new PaymentHelper();
        }
        return instance;
    }

    /**
     * Joins the shared transport in post to a per-request reading of the reply; opsReply,
     * syncReply and the anonymous class in queryMissOrdersV2 implement it.
     */
    private interface ReplyHandler {
        /**
         * @param reached false when no answer came from the server (connection or HTTP error)
         */
        void onReply(boolean reached, Yodo1SDKResponse response);
    }

    public void generatOrderId(GeneratorOrderBean bean, Yodo1OpsCallback callback) {
        JSONObject data;
        try {
            data = bean.toJson();
        } catch (JSONException e) {
            // A toJson failure does not stop the request: an empty data object is still signed
            // with the app key and posted.
            data = new JSONObject();
        }
        post(Yodo1OPSBuilder.getInstance().getGenerateOrderIdUrl(), data, bean.getAppKey(), opsReply(callback));
    }

    public void netCreateOrder(RequestCreateOrder order, Yodo1OpsCallback callback) {
        // Sends the order's own JSON object as data and signs with its orderId, which is "" if it
        // was never set.
        post(Yodo1OPSBuilder.getInstance().getCreateOrderUrl(), order.toJson(), order.getOrderId(), opsReply(callback));
    }

    public void netQueryPayResult(String orderId, String extras, SyncPayResultListener listener) {
        // Plain status query: orderData adds no needSyncToServer flag, and syncReply turns the
        // reply's status into a QueryResult.
        post(Yodo1OPSBuilder.getInstance().getOrderStatusUrl(), orderData(orderId, extras, false), orderId, syncReply(listener));
    }

    /**
     * The listener gets onSuccess with the whole reply ("status" at the top) or onFailure with the
     * reply's error_code.
     */
    public void netQueryPayResult(String orderId, String extras, HttpStringListener listener) {
        // Unlike the other requests this skips post and ReplyHandler: the same signed body goes
        // through Yodo1HttpManage.post, and no status mapping is done.
        Yodo1HttpManage.getInstance().post(Yodo1OPSBuilder.getInstance().getOrderStatusUrl(),
                body(orderData(orderId, extras, false), orderId), listener);
    }

    public void netSubmitLocalOrder(String orderId, SyncPayResultListener listener) {
        // Passing null extras means orderData adds no "extra" key.
        netSubmitLocalOrder(orderId, null, listener);
    }

    /**
     * Asks the server to verify an order the channel reported paid.
     */
    public void netSubmitLocalOrder(String orderId, String extras, SyncPayResultListener listener) {
        // Same path as the status query, but orderData adds needSyncToServer: true; syncReply
        // reads the reply the same way.
        post(Yodo1OPSBuilder.getInstance().syncOrderInfo(), orderData(orderId, extras, true), orderId, syncReply(listener));
    }

    public void reportOrderStatus(ReportOrderBean bean, Yodo1OpsCallback callback) {
        JSONObject data;
        try {
            data = bean.toJson();
        } catch (JSONException e) {
            data = new JSONObject();
        }
        // Signed with the reported order id; an empty data object is posted if toJson fails.
        post(Yodo1OPSBuilder.getInstance().getReportOrderStatusUrl(), data, bean.getOrderId(), opsReply(callback));
    }

    /**
     * Tells the server the game has been told of these orders.
     */
    public void syncOrderStatusForSdk(String[] orderIds, Yodo1OpsCallback callback) {
        JSONArray ids = new JSONArray();
        // A null array still sends a request, with an empty orderIds list.
        if (orderIds != null) {
            for (String id : orderIds) {
                ids.put(id);
            }
        }
        postOrderList(Yodo1OPSBuilder.getInstance().getClientNotifySyncUnityStatusUrl(), ids, callback);
    }

    public void queryMissOrdersV2(String uid, String appKey, String regionCode, String channelCode, final QeryMissOrderResultListener listener) {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("appKey", appKey);
            data.put("regionCode", regionCode);
            data.put("channelCode", channelCode);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        // Signed with the uid.
        post(Yodo1OPSBuilder.getInstance().getOfflineMissOrdersUrl(), data, uid, new ReplyHandler() {
            @Override
            public void onReply(boolean reached, Yodo1SDKResponse response) {
                if (listener == null) {
                    return;
                }
                // Success needs both a server answer and error_code 0, so the code passed on here
                // is always 0; the orders are read from the reply's top-level "data" array.
                if (reached && response.isSuccess()) {
                    listener.onSuccess(response.getErrorCode(), textOf(response), QueryMissOrders.fromJson(response.getResponse()));
                } else {
                    // Covers both an unreached server and a nonzero error_code.
                    listener.onFail(response.getErrorCode(), response.getMessage());
                }
            }
        });
    }

    public void netSendGoodsOver(List<String> orderIds, Yodo1OpsCallback callback) {
        // Posts the ids to the send-goods-over URL; netSendGoodsFail differs only in the URL.
        postOrderList(Yodo1OPSBuilder.getInstance().getSendGoodsOverUrl(), new JSONArray(orderIds), callback);
    }

    public void netSendGoodsFail(List<String> orderIds, Yodo1OpsCallback callback) {
        postOrderList(Yodo1OPSBuilder.getInstance().getSendGoodsOverForFaultUrl(), new JSONArray(orderIds), callback);
    }

    private void postOrderList(String url, JSONArray orderIds, Yodo1OpsCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("orderIds", orderIds);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        // The sign key is the array's JSON text: for ids a and b it is ["a","b"], so the sign is
        // md5 of payment["a","b"].
        post(url, data, orderIds.toString(), opsReply(callback));
    }

    /**
     * Builds the order query data: orderid always, needSyncToServer only when true, extra only
     * when extras is non-empty. Example: extras {"lv":3} is sent as a nested object, while lv3
     * fails to parse and is sent as the string "lv3".
     */
    private JSONObject orderData(String orderId, String extras, boolean needSyncToServer) {
        JSONObject data = new JSONObject();
        try {
            data.put("orderid", orderId);
            if (needSyncToServer) {
                data.put("needSyncToServer", true);
            }
            if (!TextUtils.isEmpty(extras)) {
                Object extra = extras;
                try {
                    extra = new JSONObject(extras);
                } catch (JSONException e) {
                    // not JSON: sent as text
                }
                data.put("extra", extra);
            }
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return data;
    }

    /**
     * A null signKey is treated as "", so the sign becomes md5 of "payment" alone.
     */
    private static JSONObject body(JSONObject data, String signKey) {
        JSONObject body = new JSONObject();
        try {
            body.put("data", data);
            body.put("sign", YEncodeUtil.MD5Encode("payment" + (signKey == null ? "" : signKey)));
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        return body;
    }

    private void post(String url, JSONObject data, String signKey, final ReplyHandler handler) {
        // Built once, so the logged text and the sent body are the same string.
        String submit = body(data, signKey).toString();
        YLog.d(TAG, "post url: " + url + ", body: " + submit);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBody(submit, CONTENT_TYPE);
        // Request id 0 for every call; onSucceed counts as reached and onFailed as not reached,
        // and both convert the response with getResponseObject so handlers read error_code the
        // same way either way.
        Yodo1HttpManage.getInstance().connect(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                handler.onReply(true, Yodo1HttpManage.getInstance().getResponseObject(what, response));
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                handler.onReply(false, Yodo1HttpManage.getInstance().getResponseObject(what, response));
            }
        }, false);
    }

    /**
     * Logs every reply even when callback is null. Failed covers an unreached server and a nonzero
     * error_code alike, and in both cases the text comes from textOf.
     */
    private static ReplyHandler opsReply(final Yodo1OpsCallback callback) {
        return new ReplyHandler() {
            @Override
            public void onReply(boolean reached, Yodo1SDKResponse response) {
                YLog.d(TAG, "reply, reached: " + reached + ", error_code: " + response.getErrorCode());
                if (callback == null) {
                    return;
                }
                if (reached && response.isSuccess()) {
                    callback.onResult(Yodo1OpsCallback.ResultCode.Success, textOf(response));
                } else {
                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed, textOf(response));
                }
            }
        };
    }

    private static ReplyHandler syncReply(final SyncPayResultListener listener) {
        return new ReplyHandler() {
            @Override
            public void onReply(boolean reached, Yodo1SDKResponse response) {
                QueryResult result;
                // Checked in order: no answer gives NET_ERROR, then a nonzero error_code gives
                // STOP_LOOP_FAILED, and only a successful reply is read for its status.
                if (!reached) {
                    result = QueryResult.NET_ERROR;
                } else if (!response.isSuccess()) {
                    result = QueryResult.STOP_LOOP_FAILED;
                } else {
                    // A missing or non-numeric status reads as 0 and yields STOP_LOOP_UNKNOWN.
                    // Examples: 1 or 5 gives STOP_LOOP_SUCCESSFUL; 2 or 10 gives STOP_LOOP_FAILED.
                    int status = response.getResponse().optInt("status", 0);
                    if (status == 1 || (status >= 3 && status <= 9)) {
                        result = QueryResult.STOP_LOOP_SUCCESSFUL;
                    } else if (status == 0) {
                        result = QueryResult.STOP_LOOP_UNKNOWN;
                    } else {
                        result = QueryResult.STOP_LOOP_FAILED;
                    }
                }
                YLog.d(TAG, "order reply: " + result);
                // With no listener the result is only logged.
                if (listener != null) {
                    listener.callBack(result, textOf(response));
                }
            }
        };
    }

    /**
     * The reply text, or {"error_code":n,"error":msg} when there was none.
     */
    private static String textOf(Yodo1SDKResponse response) {
        // Both null and empty text count as none, since TextUtils.isEmpty checks for either.
        if (!TextUtils.isEmpty(response.getResponseString())) {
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
