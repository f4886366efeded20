package com.drateno;

import static com.drateno.AdsInitTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drateno.advert.unity.UnityYodo1Advertising;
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
        UnityYodo1Advertising ads = AdsInitTest.startAds(host);
        assertFalse(ads.nativeIsReady());
        ads.showNativeAd("GameObject", 10f, 20f, 300f, 200f, "OnNative");
        waitFor(0.5);
        assertEquals("{\"resulType\":1005,\"code\":-1}", messages("OnNative"));
        ads.removeNativeAd();
        assertFalse(ads.nativeIsReady());
    }
}
