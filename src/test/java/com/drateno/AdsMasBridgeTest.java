package com.drateno;

import static com.drateno.AdsInitTest.adView;
import static com.drateno.AdsInitTest.messages;
import static com.drateno.AdsInitTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.host.AdFeedbackServer;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.mas.bridge.adapter.Yodo1MasAdapter;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MAS bridge (Yodo1MasAdapter, reaching the ads by reflection, its handlers answering Unity):
 * privacy (an opted-out user's errors are not reported), init, a rewarded video watched to its end,
 * a banner shown and hidden, the reward game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsMasBridgeTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void masBridgeRunsTheAdsAndAnswersUnity() {
        final Application app = RuntimeEnvironment.getApplication();
        final String earlier = "[{\"target\":\"gdt\",\"step_id\":\"requestVideoAD\",\"type_id\":\"1000\"}]";
        YSharedPreferences.put(app, "Yodo1ReportErrorMessage", earlier);
        assertTrue(runUntil(() -> earlier.equals(YSharedPreferences.getString(app, "Yodo1ReportErrorMessage")), 2));
        GameStartTest.launch(host);
        Activity game = host.topActivity();
        final Yodo1MasAdapter mas = new Yodo1MasAdapter();
        mas.setDoNotSell(true);
        assertTrue(Yodo1Advert.getPrivacy().isDoNotSell());
        assertFalse("no data reported for a user who opted out", Yodo1Advert.getPrivacy().isReportData());
        mas.init(game, AdsInitTest.APP_KEY);
        assertTrue("ads loaded", runUntil(() -> mas.videoIsReady() && mas.bannerIsReady(), 10));

        // Unity's data is the placement; empty is the default one
        mas.showVideo("GameObject", "OnVideo", "");
        waitFor(RewardVideoAD.VIDEO_MS / 1000.0 + 0.5);
        tap(adView(game, "GDT rewarded video"), android.R.id.closeButton);
        waitFor(1);
        assertEquals("{\"resulType\":1003,\"code\":4} {\"resulType\":1003,\"code\":1}", messages("OnVideo"));

        mas.showBanner("GameObject", "OnBanner", "");
        waitFor(0.5);
        assertEquals("{\"resulType\":1001,\"code\":4}", messages("OnBanner"));
        mas.hideBanner();
        waitFor(0.5);
        assertNull(adView(game, "GDT banner"));

        assertFalse(mas.isRewardGameEnable());
        mas.showRewardGame("GameObject", "OnRewardGame");
        waitFor(0.5);
        assertEquals("{\"resulType\":1007,\"error\":\"the reward game is not enabled\"}", messages("OnRewardGame"));

        assertTrue("an opted-out user's saved errors stay unsent", AdFeedbackServer.reports().isEmpty());
        assertEquals(earlier, YSharedPreferences.getString(app, "Yodo1ReportErrorMessage"));
    }
}
