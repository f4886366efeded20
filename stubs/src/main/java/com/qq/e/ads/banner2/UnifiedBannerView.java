package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.AdPlaceholder;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT banner view: a placeholder the app places itself. loadAD answers
 * onADReceive (or onNoAD); each time the view is put on screen it answers onADExposure; a tap
 * answers onADClicked and the close button onADClosed (the app removes the view). All on the main
 * thread.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, final UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        AdPlaceholder.fill(this, "GDT banner " + posId, "Close", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClosed();
            }
        });
    }

    /**
     * Ignored here; the real banner rotates its ads at this interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTAdSdk.checkLoad(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        AdPlaceholder.remove(this);
    }
}
