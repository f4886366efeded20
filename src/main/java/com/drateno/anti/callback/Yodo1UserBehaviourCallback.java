package com.drateno.anti.callback;

/**
 * Result of an online or offline report.
 */
public interface Yodo1UserBehaviourCallback {

    /**
     * content goes with both outcomes.
     */
    void onBehaviourResult(boolean result, String content);
}
