package com.drateno.nohttp.rest;

/**
 * Called in this order for one request: onStart, onSucceed or onFailed, onFinish.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    /**
     * Also gets a Response, whose exception tells what went wrong.
     */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);

}
