/*
 * No video is fetched or played in this stub, and showAD never compares the clock with
 * expireTimestamp, so an ad past its 30 minutes still shows; the real SDK serves an actual video.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.AdPlaceholder;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the GDT rewarded video, on the main thread: loadAD answers onADLoad and
 * onVideoCached (or onError); the loaded ad expires 30 minutes later (elapsedRealtime). showAD puts
 * a full-screen placeholder over the activity and answers onADShow and onADExpose; the "video"
 * plays {@value #VIDEO_MS} ms, then answers onVideoComplete and onReward. The player's tap answers
 * onADClick; the close button removes the placeholder and answers onADClose, so a video closed
 * before its end pays nothing.
 */
public class RewardVideoAD {

    public static final long VIDEO_MS = 2000;
    private static final long EXPIRES_MS = 30 * 60 * 1000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;
    private FrameLayout view;
    private Runnable playing;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTAdSdk.checkLoad(posId);
                if (error != null) {
                    loaded = false;
                    listener.onError(error);
                    return;
                }
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRES_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        final Activity activity = AdPlaceholder.activityOf(context);
        if (!loaded || shown || activity == null) {
            GDTAdSdk.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new AdError(GDTAdSdk.ERROR_NO_POSITION, "no loaded video to show"));
                }
            });
            return;
        }
        shown = true;
        loaded = false;
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                view = AdPlaceholder.showOver(activity, "GDT rewarded video " + posId, "Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClick();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GDTAdSdk.cancel(playing);
                        AdPlaceholder.remove(view);
                        view = null;
                        listener.onADClose();
                    }
                });
                listener.onADShow();
                listener.onADExpose();
                playing = new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoComplete();
                        Map<String, Object> reward = new HashMap<String, Object>();
                        reward.put("transId", UUID.randomUUID().toString());
                        listener.onReward(reward);
                    }
                };
                GDTAdSdk.postDelayed(playing, VIDEO_MS);
            }
        });
    }
}
