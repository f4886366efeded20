package com.drateno.android.sdk.helper;

import com.drateno.bridge.interfaces.Yodo1ShareInterface;

/**
 * Fallback of the bridge when its Yodo1ShareInterface target cannot be loaded: does nothing, answers null/false.
 */
public class Yodo1SampleShare implements Yodo1ShareInterface {

    /**
     * Nothing is shared and the callback is never invoked.
     */
    @Override
    public void share(String gameObject, String callbackName, String shareObj) {}
}
