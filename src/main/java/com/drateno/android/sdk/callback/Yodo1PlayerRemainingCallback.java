package com.drateno.android.sdk.callback;

/**
 * The player's remaining play time (seconds) and spending (fen) from the server.
 */
public interface Yodo1PlayerRemainingCallback {

    void onRemainingTimeResult(int errorCode, int remainTime, String errorMsg);

    /**
     * remainCost is in fen, and 100 fen make one yuan, so 5000 means 50 yuan.
     */
    void onRemainingCostResult(int errorCode, int remainCost, String errorMsg);
}
