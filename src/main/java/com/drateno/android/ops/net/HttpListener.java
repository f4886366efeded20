/*
 * Callback contract reporting success or failure of a response, keyed by request code.
 */
package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.Response;

public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);
    void onFailed(int what, Response<T> response);

}
