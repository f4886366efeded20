package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.advert.unity.UnityYodo1Advertising;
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

    static final String APP_KEY = "adsDemoAppKey";
    private final GameHost host = new GameHost();

    /** The game running with the SDK and the ads initialised and loaded, and no message sent yet. */
    static UnityYodo1Advertising startAds(GameHost host) {
        GameStartTest.launch(host);
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initSDK(\"" + APP_KEY + "\")"));
        // the engine's ad bridge object, as Unity makes it
        final UnityYodo1Advertising ads = new UnityYodo1Advertising();
        ads.initSDK(host.topActivity(), APP_KEY);
        assertTrue("ads loaded", runUntil(() -> ads.videoIsReady() && ads.interstitialIsReady() && ads.bannerIsReady(), 10));
        UnityPlayer.sent.clear();
        return ads;
    }

    /** The messages the game object got through that method, oldest first. */
    static String messages(String method) {
        StringBuilder b = new StringBuilder();
        String prefix = "UnitySendMessage GameObject " + method + " ";
        for (String line : UnityPlayer.sent.toArray(new String[0])) {
            if (line.startsWith(prefix)) {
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
        if (v.getId() == android.R.id.title && v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().startsWith(label)) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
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
        UnityYodo1Advertising ads = startAds(host);
        int fetches = 0;
        for (String r : ServerStub.requests()) {
            fetches += r.startsWith("POST olc.configservice.example/config/getDataV2") ? 1 : 0;
        }
        assertEquals("online config fetched once", 1, fetches);
        assertTrue(ads.videoIsReady());
        assertTrue(ads.interstitialIsReady());
        assertTrue(ads.bannerIsReady());
        assertFalse("GDT serves no native ads", ads.nativeIsReady());
        assertEquals("200", com.drateno.bridge.api.Yodo1Analytics.getStringParams("daily_reward_coins", "0"));
        String tracked = ThinkingAnalyticsSDK.recorded.toString();
        assertTrue(tracked, tracked.contains("adInit"));
    }

    @Test
    public void beforeInitShowsFailAndNothingIsReady() throws Exception {
        UnityYodo1Advertising ads = new UnityYodo1Advertising();
        assertFalse(ads.videoIsReady());
        assertFalse(ads.bannerIsReady());
        ads.showVideo("GameObject", "OnVideo");
        ads.showBanner("GameObject", "OnBanner");
        assertEquals("{\"resulType\":1003,\"code\":-1}", messages("OnVideo"));
        assertEquals("{\"resulType\":1001,\"code\":-1}", messages("OnBanner"));
    }
}
