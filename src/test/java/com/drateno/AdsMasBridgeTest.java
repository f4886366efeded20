/*
 * Drives the ads end to end through the MAS adapter's call lines in one test, because each step
 * relies on the ads state the previous step left. A saved error from an earlier run is first
 * stored in shared preferences. setDoNotSell(true) before init keeps that error unsent, which the
 * last assertion checks. The mas helper plays a call and then waits. UnityPlayer.sent is cleared
 * only once, after loading, so each messages check lists every reply for that method from then on.
 */
package com.drateno;

import static com.drateno.AdsInitTest.MAS;
import static com.drateno.AdsInitTest.adView;
import static com.drateno.AdsInitTest.messages;
import static com.drateno.AdsInitTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.host.AdFeedbackServer;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MAS bridge (Yodo1MasAdapter, reaching the ads by reflection, its handlers answering Unity),
 * driven by call lines on the engine's object: privacy (an opted-out user's errors are not
 * reported), init, an interstitial before the ads loaded and after, a banner shown, hidden,
 * aligned, closed and shown again, a rewarded video watched to its end and one skipped, native,
 * the reward game rewarded and not.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsMasBridgeTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    /** Plays the MAS bridge call, then waits that long. */
    private void mas(String call, double seconds) {
        // The wait line is played in the same batch as the call, so asynchronous replies have time
        // to arrive before the caller checks messages.
        assertEquals(0, host.play(MAS + call, "wait " + seconds));
    }

    @Test
    public void masBridgeRunsTheAdsAndAnswersUnity() {
        final Application app = RuntimeEnvironment.getApplication();
        // This saved error carries a type_id. runUntil below waits until the store reads it back
        // before launch.
        final String earlier = "[{\"target\":\"gdt\",\"step_id\":\"requestVideoAD\",\"type_id\":\"1000\"}]";
        YSharedPreferences.put(app, "Yodo1ReportErrorMessage", earlier);
        assertTrue(runUntil(() -> earlier.equals(YSharedPreferences.getString(app, "Yodo1ReportErrorMessage")), 2));
        GameStartTest.launch(host);
        final Activity game = host.topActivity();
        // Played before init, so the privacy choice is already in place when the ads start and
        // would otherwise report the saved error.
        assertEquals(0, host.play(MAS + "setDoNotSell(true)"));
        assertTrue(Yodo1Advert.getPrivacy().isDoNotSell());
        assertFalse("no data reported for a user who opted out", Yodo1Advert.getPrivacy().isReportData());
        // Unity's data is the placement; empty is the default one
        assertEquals(0, host.play(MAS + "init($activity, \"" + AdsInitTest.APP_KEY + "\")",
                MAS + "showInterstitial(\"GameObject\", \"OnInterstitial\", \"\")"));
        assertEquals("before the ads loaded", "{\"resulType\":1002,\"code\":-1}", messages("OnInterstitial"));
        assertTrue("ads loaded", runUntil(() -> Yodo1Advert.videoIsReady(game) && Yodo1Advert.bannerIsReady(game)
                && Yodo1Advert.interstitialIsReady(game), 10));
        UnityPlayer.sent.clear();

        mas("showInterstitial(\"GameObject\", \"OnInterstitial\", \"level_end\")", 0.5);
        tap(adView(game, "GDT interstitial"), android.R.id.closeButton);
        waitFor(0.5);
        // The ad is closed without a click, so only two replies are expected here, against three
        // in the interstitial test.
        assertEquals("{\"resulType\":1002,\"code\":4} {\"resulType\":1002,\"code\":0}", messages("OnInterstitial"));

        mas("showBanner(\"GameObject\", \"OnBanner\", \"\")", 0.5);
        mas("hideBanner()", 0.5);
        assertNull(adView(game, "GDT banner"));
        // Wait 0 is enough because setBannerAlign shows nothing itself. It only sets where the
        // next showBanner places the banner.
        mas("setBannerAlign(12)", 0);
        mas("showBanner(\"GameObject\", \"OnBanner\", \"\")", 0.5);
        View banner = adView(game, "GDT banner");
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        tap(banner, android.R.id.closeButton);
        waitFor(0.5);
        assertNull(adView(game, "GDT banner"));
        mas("showBanner(\"GameObject\", \"OnBanner\", \"\")", 0.5);
        mas("hideBanner()", 0.5);
        // Six banner calls give four messages: one for each of the three shows and one for the
        // player's close. hideBanner adds none.
        assertEquals("{\"resulType\":1001,\"code\":4} {\"resulType\":1001,\"code\":4} {\"resulType\":1001,\"code\":0} "
                + "{\"resulType\":1001,\"code\":4}", messages("OnBanner"));

        // The first video waits its full length plus half a second before the close, so it is
        // watched to its end. The second is closed after 0.5 s, before its end.
        mas("showVideo(\"GameObject\", \"OnVideo\", \"\")", RewardVideoAD.VIDEO_MS / 1000.0 + 0.5);
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        // The next show needs a reloaded video, so the test waits up to 5 s for one.
        assertTrue(runUntil(() -> Yodo1Advert.videoIsReady(game), 5));
        mas("showVideo(\"GameObject\", \"OnVideo\", \"\")", 0.5);
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        assertEquals("{\"resulType\":1003,\"code\":4} {\"resulType\":1003,\"code\":1} "
                + "{\"resulType\":1003,\"code\":4} {\"resulType\":1003,\"code\":0}", messages("OnVideo"));

        mas("showNative(\"GameObject\", \"OnNative\", \"\", 0, 0, 300, 200)", 0.5);
        // Native fails at once, since GDT serves no native ads here.
        assertEquals("{\"resulType\":1005,\"code\":-1}", messages("OnNative"));

        assertTrue(runUntil(() -> Yodo1Advert.videoIsReady(game), 5));
        // Reward game reuses the rewarded video. The full watch yields the reward JSON, and the
        // early close yields an error string in place of a code.
        mas("showRewardGame(\"GameObject\", \"OnRewardGame\")", RewardVideoAD.VIDEO_MS / 1000.0 + 0.5);
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        assertTrue(runUntil(() -> Yodo1Advert.videoIsReady(game), 5));
        mas("showRewardGame(\"GameObject\", \"OnRewardGame\")", 0.5);
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        assertEquals("{\"resulType\":1007,\"reward\":\"{\\\"adResult\\\":\\\"success\\\",\\\"adComplete\\\":true}\"} "
                + "{\"resulType\":1007,\"error\":\"the video was closed before its reward\"}", messages("OnRewardGame"));

        // Checked after the whole run, so it covers every point since launch, even though a saved
        // error was waiting from the start.
        assertTrue("an opted-out user's saved errors stay unsent", AdFeedbackServer.reports().isEmpty());
    }
}
