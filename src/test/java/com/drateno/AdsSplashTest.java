package com.drateno;

import static com.drateno.AdsInitTest.adView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateno.advert.factory.Yodo1SplashAdActivity;
import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.store.YSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Splash ad: with the splash turned on in the config an earlier run saved, the ad part started
 * with the app opens the splash screen over the game's main activity; the ad shows for the
 * config's 3 s and the screen closes back to the game, counting the show.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsSplashTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void splashShowsOverTheGameAtStartAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier run of the game fetched the config
        final int[] code = {Integer.MIN_VALUE};
        // The config is fetched and saved, then shut down. Only the saved copy is left for this
        // run.
        Yodo1OnlineConfig.getInstance().init(app, AdsInitTest.APP_KEY);
        Yodo1OnlineConfig.getInstance().getOnlineConfig((c, json) -> code[0] = c);
        assertTrue(runUntil(() -> code[0] == 0, 10));
        Yodo1OnlineConfig.getInstance().onDestroy();

        // this run: the launcher starts the app's parts, the ad part among them, then the game
        assertEquals(0, host.play("start", "button positive", "button positive"));
        // Polls every 0.2 s, at most 30 times (6 s), for the splash to come over the game.
        for (int k = 0; k < 30 && !(host.topActivity() instanceof Yodo1SplashAdActivity); k++) {
            assertEquals(0, host.play("wait 0.2"));
        }
        assertTrue(host.topActivity() instanceof Yodo1SplashAdActivity);
        assertNotNull(adView(host.topActivity(), "GDT splash 3000000005"));

        // 3.5 s covers the config's 3 s splash plus half a second.
        assertEquals(0, host.play("wait 3.5"));
        assertTrue(host.topActivity() instanceof Yodo1Activity);
        // The show is counted per network and in total. The writes may lag, so they are polled for
        // up to 2 s.
        assertTrue("show counted", runUntil(() -> YSharedPreferences.getInt(app, "gdt") == 1
                && YSharedPreferences.getInt(app, "Platform_SplashAdShowAllTimes") == 1, 2));
        assertEquals("launches counted", 1, YSharedPreferences.getInt(app, "Platform_SplashAdShowFirstTimes"));
    }
}
