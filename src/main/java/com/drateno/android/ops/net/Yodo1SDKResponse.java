package com.drateno.android.ops.net;

import org.json.JSONObject;

/**
 * A reply read as an SDK server reply: error code 0 is success, the whole reply JSON is kept,
 * and the raw body is kept for replies that are not in that form.
 */
public class Yodo1SDKResponse {

    private final int errorCode;
    private final String message;
    private final JSONObject response;
    private final String responseString;

    /**
     * Package-private, so only the net package builds replies.
     */
    Yodo1SDKResponse(int errorCode, String message, JSONObject response, String responseString) {
        this.errorCode = errorCode;
        // A null message becomes "", so callers can log or put it in JSON without a check.
        this.message = message == null ? "" : message;
        // Never null: optXxx and has() calls on the reply work even when the body was missing.
        this.response = response == null ? new JSONObject() : response;
        this.responseString = responseString;
    }

    public boolean isSuccess() {
        // Only 0 counts; any other code, negative ones included, is a failure.
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The whole reply object; empty when the body was missing or not a JSON object.
     */
    public JSONObject getResponse() {
        return response;
    }

    /**
     * The raw body, or null when there was none.
     */
    public String getResponseString() {
        return responseString;
    }

}
