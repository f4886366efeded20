package com.drateno;

import static com.drateno.AdsInitTest.ADS;
import static com.drateno.AdsInitTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Native ad from the game: the config turns native on with GDT, which serves no native ads, so
 * the waterfall ends in a failure (type 1005) and nothing is ever ready.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsNativeTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void nativeAnswersFailureWithoutANativeNetwork() {
        Activity game = AdsInitTest.startAds(host);
        // Native goes through the waterfall. With GDT alone it fails with -1 within half a second.
        assertEquals(0, host.play(ADS + "showNativeAd(\"GameObject\", 10, 20, 300, 200, \"OnNative\")", "wait 0.5"));
        assertEquals("{\"resulType\":1005,\"code\":-1}", messages("OnNative"));
        assertEquals(0, host.play(ADS + "removeNativeAd()"));
        // Nothing loaded, so native stays not ready even after the remove call.
        assertFalse(Yodo1Advert.nativeIsReady(game));
    }
}
