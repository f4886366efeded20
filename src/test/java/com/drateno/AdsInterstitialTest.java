/*
 * Runs one interstitial through its whole life in a single test, because each step depends on the
 * state the previous one left. The steps are: show before loading, a disabled placement, the shown
 * ad with click and close, the reload, and the interval. UnityPlayer.sent is cleared between
 * steps, so each messages check sees only the OnInterstitial replies of that step.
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
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Interstitial from the game: shown before the ads loaded, it fails; shown over the game, clicked,
 * closed by the player, then loaded again; a disabled placement and a show within the config's
 * 30 s interval fail (type 1002).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsInterstitialTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void interstitialShowsClicksClosesAndReloads() {
        GameStartTest.launch(host);
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initSDK(\"" + AdsInitTest.APP_KEY + "\")",
                ADS + "initSDK($activity, \"" + AdsInitTest.APP_KEY + "\")",
                ADS + "showInterstitial(\"GameObject\", \"OnInterstitial\", \"level_end\")"));
        assertEquals("before the ads loaded", "{\"resulType\":1002,\"code\":-1}", messages("OnInterstitial"));
        final Activity game = host.topActivity();
        assertTrue("loaded", runUntil(() -> Yodo1Advert.interstitialIsReady(game), 10));
        UnityPlayer.sent.clear();

        // The pause placement fails even though an ad is ready, so this refusal does not come from
        // loading.
        assertEquals(0, host.play(ADS + "showInterstitial(\"GameObject\", \"OnInterstitial\", \"pause\")", "wait 0.5"));
        assertEquals("disabled placement", "{\"resulType\":1002,\"code\":-1}", messages("OnInterstitial"));
        UnityPlayer.sent.clear();

        assertEquals(0, host.play(ADS + "showInterstitial(\"GameObject\", \"OnInterstitial\", \"level_end\")", "wait 0.5"));
        tap(adView(game, "GDT interstitial"), android.R.id.title);
        tap(adView(game, "GDT interstitial"), android.R.id.closeButton);
        waitFor(0.5);
        assertNull("closed", adView(game, "GDT interstitial"));
        assertEquals("{\"resulType\":1002,\"code\":4} {\"resulType\":1002,\"code\":2} {\"resulType\":1002,\"code\":0}",
                messages("OnInterstitial"));
        // The adapter loads a new interstitial after the close. It must be ready before the next
        // show, so that only the interval can cause that failure.
        assertTrue("loaded again", runUntil(() -> Yodo1Advert.interstitialIsReady(game), 5));

        UnityPlayer.sent.clear();
        // Played without a placement, right after the close, so the show falls within the interval
        // and no ad view appears.
        assertEquals(0, host.play(ADS + "showInterstitial(\"GameObject\", \"OnInterstitial\")", "wait 0.5"));
        assertEquals("within the 30 s interval", "{\"resulType\":1002,\"code\":-1}", messages("OnInterstitial"));
        assertNull(adView(game, "GDT interstitial"));
    }
}
