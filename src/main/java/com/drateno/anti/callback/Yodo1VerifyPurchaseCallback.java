package com.drateno.anti.callback;

/**
 * Whether a purchase may go ahead, with the message to show.
 */
public interface Yodo1VerifyPurchaseCallback {

    /**
     * msg is given whether or not the purchase is allowed.
     */
    void onResult(boolean isAllow, String msg);
}
