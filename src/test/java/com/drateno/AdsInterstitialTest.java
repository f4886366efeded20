package com.drateno;

import static com.drateno.AdsInitTest.adView;
import static com.drateno.AdsInitTest.messages;
import static com.drateno.AdsInitTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Interstitial from the game: shown over the game, clicked, closed by the player, then loaded
 * again; a disabled placement and a show within the config's 30 s interval fail (type 1002).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsInterstitialTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void interstitialShowsClicksClosesAndReloads() {
        final UnityYodo1Advertising ads = AdsInitTest.startAds(host);
        Activity game = host.topActivity();

        ads.showInterstitial("GameObject", "OnInterstitial", "pause");
        waitFor(0.5);
        assertEquals("disabled placement", "{\"resulType\":1002,\"code\":-1}", messages("OnInterstitial"));
        UnityPlayer.sent.clear();

        ads.showInterstitial("GameObject", "OnInterstitial", "level_end");
        waitFor(0.5);
        tap(adView(game, "GDT interstitial"), android.R.id.title);
        tap(adView(game, "GDT interstitial"), android.R.id.closeButton);
        waitFor(0.5);
        assertNull("closed", adView(game, "GDT interstitial"));
        assertEquals("{\"resulType\":1002,\"code\":4} {\"resulType\":1002,\"code\":2} {\"resulType\":1002,\"code\":0}",
                messages("OnInterstitial"));
        assertTrue("loaded again", runUntil(() -> ads.interstitialIsReady(), 5));

        UnityPlayer.sent.clear();
        ads.showInterstitial("GameObject", "OnInterstitial");
        waitFor(0.5);
        assertEquals("within the 30 s interval", "{\"resulType\":1002,\"code\":-1}", messages("OnInterstitial"));
        assertNull(adView(game, "GDT interstitial"));
    }
}
