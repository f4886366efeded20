/*
 * Keeps a process-wide registry of named lifecycle callbacks and fans app-level lifecycle events
 * out to them. The first registration attaches one observer to ProcessLifecycleOwner, and that
 * observer drives the anonymous lifecycleCallback. For each event, lifecycleCallback copies the
 * map and calls the matching hook on every entry.
 */
package com.drateno.sdk.base.android.lifecycle;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;

import java.util.HashMap;
import java.util.Set;

public class Yodo1BaseAppLifecycleUtils {
    private static Yodo1BaseAppLifecycleUtils instance;
    private boolean initialized = false;
    /**
     * Static and shared by all instances, but read and written only inside methods synchronized on
     * the instance; the first callback stored under a key stays.
     */
    private static HashMap<String, Yodo1BaseAppLifecycleCallback> callbacks = new HashMap<>();

    // Forwards process lifecycle events to every registered callback
    private Yodo1BaseAppLifecycleCallback lifecycleCallback = new Yodo1BaseAppLifecycleCallback() {

        public void create() {
            // Iterating a copy lets a callback register another during dispatch without a
            // ConcurrentModificationException; order across keys is unspecified.
            HashMap<String, Yodo1BaseAppLifecycleCallback> callbacks = snapshotCallbacks();
            Set<String> keySet = callbacks.keySet();
            for (String key : keySet) {
                if (callbacks.get(key) != null) {
                    callbacks.get(key).create();
                }
            }
        }

        public void start() {
            HashMap<String, Yodo1BaseAppLifecycleCallback> callbacks = snapshotCallbacks();
            Set<String> keySet = callbacks.keySet();
            for (String key : keySet) {
                if (callbacks.get(key) != null) {
                    callbacks.get(key).start();
                }
            }
        }

        public void resume() {
            HashMap<String, Yodo1BaseAppLifecycleCallback> callbacks = snapshotCallbacks();
            Set<String> keySet = callbacks.keySet();
            for (String key : keySet) {
                if (callbacks.get(key) != null) {
                    callbacks.get(key).resume();
                }
            }
        }

        public void pause() {
            HashMap<String, Yodo1BaseAppLifecycleCallback> callbacks = snapshotCallbacks();
            Set<String> keySet = callbacks.keySet();
            for (String key : keySet) {
                if (callbacks.get(key) != null) {
                    callbacks.get(key).pause();
                }
            }
        }

        public void stop() {
            HashMap<String, Yodo1BaseAppLifecycleCallback> callbacks = snapshotCallbacks();
            Set<String> keySet = callbacks.keySet();
            for (String key : keySet) {
                if (callbacks.get(key) != null) {
                    callbacks.get(key).stop();
                }
            }
        }
    };

    private Yodo1BaseAppLifecycleUtils() {
    }

    /**
     * Synchronized with registerLifecycleCallback, so the copy never sees a half-finished
     * insertion.
     */
    private synchronized HashMap<String, Yodo1BaseAppLifecycleCallback> snapshotCallbacks() {
        return new HashMap<>(callbacks);
    }

    private synchronized void initObserver(Context context) {
        if (!initialized) {
            synchronized (Yodo1BaseAppLifecycleUtils.class) {
                if (!initialized) {
                    initialized = true;
                    // LifecycleRegistry replays missed events on addObserver, so registering while
                    // the app is resumed delivers create, start and resume at once.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(new Yodo1BaseAppLifecycleObserver(context, lifecycleCallback));
                }
            }
        }
    }

    public static Yodo1BaseAppLifecycleUtils getInstance() {
        if (instance == null) {
            synchronized (Yodo1BaseAppLifecycleUtils.class) {
                if (instance == null) {
                    instance = new Yodo1BaseAppLifecycleUtils();
                }
            }
        }
        return instance;
    }

    public synchronized void registerLifecycleCallback(Context context, String key, Yodo1BaseAppLifecycleCallback callback) {
        // A null key or callback, or a repeated key, is silently ignored. For example, registering
        // "a" twice keeps the first callback, but the observer is still initialized.
        if (key != null && callback != null && !callbacks.containsKey(key)) {
            callbacks.put(key, callback);
        }
        initObserver(context);
    }
}
