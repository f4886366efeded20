/*
 * Adapts raw string HTTP callbacks into SDK-level success and failure callbacks that subclasses
 * implement. Both transport callbacks first log the request URL, status code and headers. They
 * then convert the raw response into a Yodo1SDKResponse through the Yodo1HttpManage singleton. A
 * transport success is still routed to onFailure when that parsed response reports failure, so
 * subclasses see one failure path for both network and application errors. onStart and onFinish do
 * nothing.
 */
package com.drateno.android.ops.net;

import com.drateno.nohttp.BasicRequest;
import com.drateno.nohttp.Headers;
import com.drateno.nohttp.Logger;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Response;

import org.json.JSONObject;

public abstract class HttpStringListener implements OnResponseListener<String> {

    public HttpStringListener() {
    }

    public HttpStringListener(String s) {
    }

    public abstract void onFailure(int code, String msg);

    public abstract void onSuccess(int code, String msg, JSONObject responseJson);

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        logResponse("onSucceed", what, response);
        Yodo1SDKResponse nohttpResponse = Yodo1HttpManage.getInstance().getResponseObject(what, response);
        if (nohttpResponse.isSuccess()) {
            onSuccess(nohttpResponse.getErrorCode(), nohttpResponse.getMessage(), nohttpResponse.getResponse());
        } else {
            onFailure(nohttpResponse.getErrorCode(), nohttpResponse.getMessage());
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        logResponse("onFailed", what, response);
        Yodo1SDKResponse nohttpResponse = Yodo1HttpManage.getInstance().getResponseObject(what, response);
        // Transport failures always end in onFailure, with the code and message the manager
        // extracts from the failed response.
        onFailure(nohttpResponse.getErrorCode(), nohttpResponse.getMessage());
    }

    @Override
    public void onFinish(int what) {
    }

    private void logResponse(String resultMsg, int what, Response<String> response) {
        Logger.i("resultMsg" + resultMsg + " what:" + what);
        String s = "response is null.";
        if (response != null) {
            BasicRequest request = response.request();
            if (request != null) {
                Logger.i("responseUrl:" + request.url());
            }
            Logger.i(response.getException(), "responseCode:" + response.responseCode());
            Headers headers = response.getHeaders();
            // Without headers the method returns here, so neither a headers line nor the
            // null-response message is logged.
            if (headers == null) {
                return;
            }
            s = "Headers:" + headers.toJSONString();
        }
        Logger.i(s);
    }

}
