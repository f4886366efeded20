package com.drateno.android.ops.payment;

/**
 * What an order query tells the polling loop: stop with success, stop with failure, or try again
 * (unknown state, network error).
 */
public enum QueryResult {
    STOP_LOOP_SUCCESSFUL,
    /**
     * PaymentHelper's status mapping never produces this value.
     */
    STOP_LOOP_SUCCESSFUL_SYNCHRO,
    STOP_LOOP_FAILED,
    STOP_LOOP_UNKNOWN,
    NET_ERROR
}
