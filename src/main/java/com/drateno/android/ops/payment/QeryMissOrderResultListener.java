/*
 * Receives the outcome of PaymentHelper.queryMissOrdersV2: parsed orders, or error details.
 */
package com.drateno.android.ops.payment;

public interface QeryMissOrderResultListener {

    void onSuccess(int code, String msg, QueryMissOrders pojo);

    void onFail(int code, String msg);
}
