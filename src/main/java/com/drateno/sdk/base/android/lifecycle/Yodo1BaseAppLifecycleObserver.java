/*
 * Bridges architecture-component lifecycle events to a Yodo1BaseAppLifecycleCallback. The observed
 * Lifecycle invokes each annotated method for its matching event, and that method calls the
 * same-named hook on the callback given at construction. A null callback turns every event into a
 * no-op.
 */
package com.drateno.sdk.base.android.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

public class Yodo1BaseAppLifecycleObserver implements LifecycleObserver {
    /**
     * Set once in the constructor; the null checks below cover a null argument.
     */
    private Yodo1BaseAppLifecycleCallback callback;

    public Yodo1BaseAppLifecycleObserver(Context context, Yodo1BaseAppLifecycleCallback callback) {
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        if (callback != null) {
            callback.create();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        if (callback != null) {
            callback.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        if (callback != null) {
            callback.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        if (callback != null) {
            callback.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        if (callback != null) {
            callback.stop();
        }
    }
}
