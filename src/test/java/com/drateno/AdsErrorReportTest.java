package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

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
 * Ad error feedback: the errors an earlier run saved (a banner that failed to show, which has no
 * type_id) are sent to the feedback service once the config (feedback switch on) arrives, and
 * cleared when it accepts them; a banner failure of this run is saved for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsErrorReportTest extends HostTestSupport {

    /**
     * Preference key under which the saved errors are kept as one JSON array string.
     */
    private static final String KEY = "Yodo1ReportErrorMessage";
    private final GameHost host = new GameHost();

    @Test
    public void savedErrorsAreReportedAndNewOnesSaved() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final String earlier = "[{\"target\":\"gdt\",\"time\":1700000000000,\"step_id\":\"requestBannerAD\",\"step_des\":\"展示Banner广告\"}]";
        YSharedPreferences.put(app, KEY, earlier);
        // Waits until the saved value reads back, so the report at start finds it.
        assertTrue(runUntil(() -> earlier.equals(YSharedPreferences.getString(app, KEY)), 2));

        AdsInitTest.startAds(host);
        // The report is sent only after the online config arrives with feedback on.
        assertTrue("report sent", runUntil(() -> !AdFeedbackServer.reports().isEmpty(), 5));
        JSONObject data = new JSONObject(AdFeedbackServer.reports().get(0)).getJSONObject("data");
        assertEquals(AdsInitTest.APP_KEY, data.getString("game_appkey"));
        assertEquals("android", data.getString("os"));
        assertEquals("requestBannerAD", data.getJSONArray("error").getJSONObject(0).getString("step_id"));
        // The saved errors are removed only after the service accepted them.
        assertTrue("cleared once accepted", runUntil(() -> TextUtils.isEmpty(YSharedPreferences.getString(app, KEY)), 2));

        // a removed banner cannot show: the failure is saved for the next run's report
        assertEquals(0, host.play(AdsInitTest.ADS + "removeBanner()", AdsInitTest.ADS + "showBanner(\"GameObject\", \"OnBanner\")"));
        assertTrue(runUntil(() -> String.valueOf(YSharedPreferences.getString(app, KEY)).contains("requestBannerAD"), 2));
        JSONArray saved = new JSONArray(YSharedPreferences.getString(app, KEY));
        // A new failure is appended at the end of the saved array.
        JSONObject banner = saved.getJSONObject(saved.length() - 1);
        assertEquals("gdt", banner.getString("target"));
        assertEquals("requestBannerAD", banner.getString("step_id"));
        // A banner failure carries no type_id.
        assertFalse(banner.has("type_id"));
        // Still one report: this run's failure waits for the next run.
        assertEquals(1, AdFeedbackServer.reports().size());
    }
}
