package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.host.AdFeedbackServer;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.sdk.kit.store.YSharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ad error feedback: the errors an earlier run saved are sent to the feedback service once the
 * config (feedback switch on) arrives, and cleared when it accepts them; an error of this run is
 * saved for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsErrorReportTest extends HostTestSupport {

    private static final String KEY = "Yodo1ReportErrorMessage";
    private final GameHost host = new GameHost();

    @Test
    public void savedErrorsAreReportedAndNewOnesSaved() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final String earlier = "[{\"target\":\"gdt\",\"time\":1700000000000,\"step_id\":\"requestVideoAD\","
                + "\"step_des\":\"请求视频广告\",\"type_id\":\"1000\",\"type_des\":\"缺少参数\",\"advice_solver\":\"ops\"}]";
        YSharedPreferences.put(app, KEY, earlier);
        assertTrue(runUntil(() -> earlier.equals(YSharedPreferences.getString(app, KEY)), 2));

        UnityYodo1Advertising ads = AdsInitTest.startAds(host);
        assertTrue("report sent", runUntil(() -> !AdFeedbackServer.reports().isEmpty(), 5));
        JSONObject data = new JSONObject(AdFeedbackServer.reports().get(0)).getJSONObject("data");
        assertEquals(AdsInitTest.APP_KEY, data.getString("game_appkey"));
        assertEquals("android", data.getString("os"));
        assertEquals("requestVideoAD", data.getJSONArray("error").getJSONObject(0).getString("step_id"));
        assertTrue("cleared once accepted", runUntil(() -> TextUtils.isEmpty(YSharedPreferences.getString(app, KEY)), 2));

        // GDT serves no native ads: the failed native load is saved for the next run's report
        ads.showNativeAd("GameObject", 0f, 0f, 300f, 200f, "OnNative");
        assertTrue(runUntil(() -> !TextUtils.isEmpty(YSharedPreferences.getString(app, KEY)), 2));
        JSONObject saved = new JSONArray(YSharedPreferences.getString(app, KEY)).getJSONObject(0);
        assertEquals("gdt", saved.getString("target"));
        assertEquals("requestNativeAD", saved.getString("step_id"));
        assertEquals(1, AdFeedbackServer.reports().size());
    }
}
