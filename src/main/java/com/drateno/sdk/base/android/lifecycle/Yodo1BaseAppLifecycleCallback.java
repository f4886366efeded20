/*
 * Declares the five lifecycle hooks that observers forward events to.
 */
package com.drateno.sdk.base.android.lifecycle;

public interface Yodo1BaseAppLifecycleCallback {

    void create();

    void start();

    void resume();

    void pause();

    void stop();
}
