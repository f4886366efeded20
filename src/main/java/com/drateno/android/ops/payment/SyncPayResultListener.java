package com.drateno.android.ops.payment;

/**
 * Result of an order query or submit; extra is the server reply text.
 */
public interface SyncPayResultListener {

    /**
     * When the reply had no body, extra is {"error_code":n,"error":msg}.
     */
    void callBack(QueryResult queryResult, String extra);
}
