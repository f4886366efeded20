package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.host.ServerStub;
import com.unity3d.player.UnityPlayer;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad part's init from the game: the SDK's and the ads' initSDK with the game's key. The online
 * config (fetched once) turns the ad types on, the GDT adapter loads, and the ads become ready.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsInitTest extends HostTestSupport {

    /**
     * The game key whose online config turns the ad types on.
     */
    static final String APP_KEY = "adsDemoAppKey";
    /** Call lines on the engine's ad bridge objects (one of each for the run, as Unity makes them). */
    static final String ADS = "call com.drateno.advert.unity.UnityYodo1Advertising.";
    static final String MAS = "call com.drateno.mas.bridge.adapter.Yodo1MasAdapter.";
    private final GameHost host = new GameHost();

    /** The game running with the SDK and the ads initialised through the bridge object and loaded, and no message sent yet. */
    static Activity startAds(GameHost host) {
        GameStartTest.launch(host);
        // The SDK's initSDK comes before the ads' initSDK, both with the same key.
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initSDK(\"" + APP_KEY + "\")",
                ADS + "initSDK($activity, \"" + APP_KEY + "\")"));
        final Activity game = host.topActivity();
        // Waits up to ten seconds until video, interstitial and banner are all ready.
        assertTrue("ads loaded", runUntil(() -> Yodo1Advert.videoIsReady(game) && Yodo1Advert.interstitialIsReady(game)
                && Yodo1Advert.bannerIsReady(game), 10));
        // Callers then see only the messages their own steps cause.
        UnityPlayer.sent.clear();
        return game;
    }

    /** The messages the game object got through that method, oldest first. */
    static String messages(String method) {
        StringBuilder b = new StringBuilder();
        String prefix = "UnitySendMessage GameObject " + method + " ";
        // Iterates over a copy of the sent list taken at this moment.
        for (String line : UnityPlayer.sent.toArray(new String[0])) {
            if (line.startsWith(prefix)) {
                // Bodies are joined by one space; with no matching message the result is an empty
                // string.
                b.append(b.length() == 0 ? "" : " ").append(line.substring(prefix.length()));
            }
        }
        return b.toString();
    }

    /** The shown ad placeholder whose label starts so, on the activity's screen, or null. */
    static View adView(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label);
    }

    private static View find(View v, String label) {
        // A placeholder is found through its shown title view whose text starts with the label;
        // its parent, the whole ad view, is returned.
        if (v.getId() == android.R.id.title && v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().startsWith(label)) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            // Depth first in child order, so the first match wins.
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View found = find(((ViewGroup) v).getChildAt(k), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View ad, int id) {
        assertNotNull("ad shown", ad);
        ad.findViewById(id).performClick();
    }

    @Test
    public void initFetchesTheConfigOnceAndLoadsTheAds() throws Exception {
        Activity game = startAds(host);
        int fetches = 0;
        for (String r : ServerStub.requests()) {
            // Counts the online config requests made during start.
            fetches += r.startsWith("POST olc.configservice.example/config/getDataV2") ? 1 : 0;
        }
        assertEquals("online config fetched once", 1, fetches);
        assertFalse("GDT serves no native ads", Yodo1Advert.nativeIsReady(game));
        // The value comes from the online config; "0" would be returned if the key were absent.
        assertEquals("200", com.drateno.bridge.api.Yodo1Analytics.getStringParams("daily_reward_coins", "0"));
        String tracked = ThinkingAnalyticsSDK.recorded.toString();
        assertTrue(tracked, tracked.contains("adInit"));
    }

    @Test
    public void beforeInitShowsFail() throws Exception {
        assertEquals(0, host.play(ADS + "showVideo(\"GameObject\", \"OnVideo\")", ADS + "showBanner(\"GameObject\", \"OnBanner\")"));
        // Before init, both shows fail at once with code -1 under their own types.
        assertEquals("{\"resulType\":1003,\"code\":-1}", messages("OnVideo"));
        assertEquals("{\"resulType\":1001,\"code\":-1}", messages("OnBanner"));
    }
}
