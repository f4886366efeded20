/*
 * Unlike the real SDK, which fetches its ad over the network, this stub answers from
 * GDTAdSdk.checkLoad alone and shows a placeholder view inside the activity's content.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.AdPlaceholder;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT full-screen interstitial: loadFullScreenAD answers onADReceive and
 * onVideoCached (or onNoAD); showFullScreenAD puts a full-screen placeholder over the activity and
 * answers onADOpened and onADExposure; the placeholder's tap answers onADClicked, its close button
 * removes it and answers onADClosed. All on the main thread.
 */
public class UnifiedInterstitialAD {

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private FrameLayout shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This setter and setVideoOption are empty in this stub, so no video callbacks or play options
     * take effect, unlike the real SDK, which plays video ads with them.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadFullScreenAD() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTAdSdk.checkLoad(posId);
                if (error != null) {
                    loaded = false;
                    listener.onNoAD(error);
                    return;
                }
                loaded = true;
                listener.onADReceive();
                listener.onVideoCached();
                listener.onRenderSuccess();
            }
        });
    }

    public void showFullScreenAD(final Activity activity) {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded || shown != null) {
                    listener.onNoAD(new AdError(GDTAdSdk.ERROR_NO_POSITION, "no loaded ad to show"));
                    return;
                }
                loaded = false;
                shown = AdPlaceholder.showOver(activity, "GDT interstitial " + posId, "Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        listener.onADClosed();
                    }
                });
                listener.onADOpened();
                listener.onADExposure();
            }
        });
    }

    public void close() {
        AdPlaceholder.remove(shown);
        shown = null;
    }

    public void destroy() {
        close();
        loaded = false;
    }
}
