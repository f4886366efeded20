package com.drateno.plugin.account;

/**
 * Result of a third-party login. state 1 is success, 2 cancel, anything else failure. On success
 * msg is JSON with "uid", "token" and "extra".
 */
public interface AccountPluginCallback {

    /**
     * The base plugin answers with state 0, which counts as failure.
     */
    void onResult(int state, int errorCode, String msg);
}
