package com.drateno.android.sdk.callback;

/**
 * Result of a payment-limit check: 1 when the amount may be paid, else the limit's error code.
 */
public interface Yodo1PaymentLimitCallback {

    /**
     * Compare code with 1, not 0. Any other value is a limit error.
     */
    void onResult(int code, String error);
}
