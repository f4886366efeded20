package com.drateno;

import static com.drateno.AdsInitTest.ADS;
import static com.drateno.AdsInitTest.adView;
import static com.drateno.AdsInitTest.messages;
import static com.drateno.AdsInitTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reward game from the game (the config's master switch on): it runs the rewarded video and
 * answers the reward (the video's ad info) when it was watched to its end, or the reason it was
 * not, under type 1007; before init it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRewardGameTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void rewardGamePaysOnlyWhenItsVideoEnds() {
        // Before init the reward game answers at once with code -1.
        assertEquals(0, host.play(ADS + "showRewardGame(\"GameObject\", \"OnRewardGame\")"));
        assertEquals("before init", "{\"resulType\":1007,\"code\":-1}", messages("OnRewardGame"));
        // Cleared so the next check sees only the messages after init.
        UnityPlayer.sent.clear();

        final Activity game = AdsInitTest.startAds(host);
        assertTrue(Yodo1Advert.isRewardGameEnable());
        assertEquals(0, host.play(ADS + "showRewardGame(\"GameObject\", \"OnRewardGame\")"));
        // The full video plus half a second, so it ends before the close tap.
        waitFor(RewardVideoAD.VIDEO_MS / 1000.0 + 0.5);
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        assertEquals("{\"resulType\":1007,\"reward\":\"{\\\"adResult\\\":\\\"success\\\",\\\"adComplete\\\":true}\"}",
                messages("OnRewardGame"));
        // The second run needs a ready video again.
        assertTrue(runUntil(() -> Yodo1Advert.videoIsReady(game), 5));

        UnityPlayer.sent.clear();
        // Closed half a second in, before its end, so it answers an error instead of the reward.
        assertEquals(0, host.play(ADS + "showRewardGame(\"GameObject\", \"OnRewardGame\")", "wait 0.5"));
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        assertEquals("{\"resulType\":1007,\"error\":\"the video was closed before its reward\"}", messages("OnRewardGame"));
    }
}
