package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.AdPlaceholder;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT splash ad, on the main thread: fetchAndShowIn answers onNoAD before
 * GDTAdSdk.init or without a position id; else it puts a placeholder into the container and
 * answers onADLoaded, onADPresent and onADExposure, ticks each second and is dismissed
 * (onADDismissed) when the fetch delay given to it has run out, or at once by its skip button. A
 * tap on it answers onADClicked.
 */
public class SplashAD {

    private static final long TICK_MS = 1000;

    private final String posId;
    private final SplashADListener listener;
    /**
     * Here the fetch delay sets how long the splash stays up; in the SDK it caps the ad fetch.
     */
    private final int showMs;
    private FrameLayout view;
    private long left;
    private Runnable tick;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
        this.showMs = fetchDelay;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTAdSdk.checkLoad(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                view = new FrameLayout(container.getContext());
                AdPlaceholder.fill(view, "GDT splash " + posId, "Skip", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                left = showMs;
                tick = new Runnable() {
                    @Override
                    public void run() {
                        left -= TICK_MS;
                        if (left <= 0) {
                            dismiss();
                            return;
                        }
                        listener.onADTick(left);
                        GDTAdSdk.postDelayed(this, TICK_MS);
                    }
                };
                listener.onADTick(left);
                GDTAdSdk.postDelayed(tick, TICK_MS);
            }
        });
    }

    private void dismiss() {
        if (view == null) {
            return;
        }
        GDTAdSdk.cancel(tick);
        AdPlaceholder.remove(view);
        view = null;
        listener.onADDismissed();
    }
}
