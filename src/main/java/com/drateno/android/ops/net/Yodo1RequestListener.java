/*
 * Single-method callback that receives the parsed SDK response of a completed request.
 */
package com.drateno.android.ops.net;

public interface Yodo1RequestListener {

    void onYodo1RequestComplete(Yodo1SDKResponse response);
}
