package com.drateno.anti.callback;

/**
 * Result of an anti-addiction request or step: 200 on success, -1 on failure, -2 when the
 * user-center login failed, -100 when a local copy was used instead; other codes come from the
 * server. response is the reply text or a message.
 */
public interface AntiNetCallback {

    /**
     * Success is only 200; -100 means local data was used instead.
     */
    void onResult(int code, String response);
}
