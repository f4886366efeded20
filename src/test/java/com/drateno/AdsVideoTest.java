/*
 * Drives the rewarded video through the game's call lines and checks what reaches
 * GameObject.OnVideo: each show answers code 4 first, then 1 when watched to the end or 0 when
 * closed early, and a reload is awaited before the next show.
 */
package com.drateno;

import static com.drateno.AdsInitTest.ADS;
import static com.drateno.AdsInitTest.adView;
import static com.drateno.AdsInitTest.messages;
import static com.drateno.AdsInitTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
 * Rewarded video from the game: watched to its end and closed, it answers shown then closed with
 * the reward (code 1); closed before its end, closed without it (code 0); a disabled placement
 * fails (type 1003).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsVideoTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void videoPaysOnlyWhenWatchedToTheEnd() {
        final Activity game = AdsInitTest.startAds(host);

        // double_coins is a placement the fetched config enables.
        assertEquals(0, host.play(ADS + "showVideo(\"GameObject\", \"OnVideo\", \"double_coins\")"));
        // Waits the ad's full length, RewardVideoAD.VIDEO_MS turned into seconds, plus 0.5 so the
        // close comes after the end.
        waitFor(RewardVideoAD.VIDEO_MS / 1000.0 + 0.5);
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        assertNull("closed", adView(game, "GDT rewarded video"));
        assertEquals("{\"resulType\":1003,\"code\":4} {\"resulType\":1003,\"code\":1}", messages("OnVideo"));
        assertTrue("loaded again", runUntil(() -> Yodo1Advert.videoIsReady(game), 5));

        // Clearing the sent log makes messages return only this show's answers.
        UnityPlayer.sent.clear();
        // This show passes no placement argument.
        assertEquals(0, host.play(ADS + "showVideo(\"GameObject\", \"OnVideo\")"));
        // Closing after 0.5 s, before the video's end, must answer code 0, the skipped case.
        waitFor(0.5);
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        assertEquals("skipped", "{\"resulType\":1003,\"code\":4} {\"resulType\":1003,\"code\":0}", messages("OnVideo"));
        assertTrue(runUntil(() -> Yodo1Advert.videoIsReady(game), 5));

        UnityPlayer.sent.clear();
        // revive is the placement the config disables, so the show fails with code -1 and no shown
        // message comes first.
        assertEquals(0, host.play(ADS + "showVideo(\"GameObject\", \"OnVideo\", \"revive\")"));
        waitFor(0.5);
        assertEquals("disabled placement", "{\"resulType\":1003,\"code\":-1}", messages("OnVideo"));
    }
}
