/*
 * Checks, under Robolectric, how the ad settings depend on the online config and how banner align
 * flags place a view. The config test first reads a switch with nothing fetched, then fetches once
 * through fetchConfig and reads switches, the rewarded-video waterfall, per-network keys,
 * intervals and placements from that one result. The banner test adds a plain View to a fresh
 * activity, moves it with a second flag value, then removes it again.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType;
import com.drateno.advert.utils.OnlineConfigUtils;
import com.drateno.host.HostTestSupport;
import com.drateno.onlineconfig.Yodo1OnlineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules the ad jobs rest on: the ad settings read from the online config (switches, waterfall,
 * intervals, placements) and the banner's align flags.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest extends HostTestSupport {

    /**
     * Starts the online config with the shared app key and blocks until the fetch callback reports
     * code 0, failing if that does not happen within runUntil's limit of 10. The one-element array
     * lets the lambda write the code, and Integer.MIN_VALUE marks that no answer has come yet, so
     * a failing reply is told apart from none.
     */
    private void fetchConfig() {
        final int[] code = {Integer.MIN_VALUE};
        Yodo1OnlineConfig.getInstance().init(RuntimeEnvironment.getApplication(), AdsInitTest.APP_KEY);
        Yodo1OnlineConfig.getInstance().getOnlineConfig((c, json) -> code[0] = c);
        assertTrue(runUntil(() -> code[0] == 0, 10));
    }

    @Test
    public void adSettingsComeFromTheOnlineConfig() {
        // initConfig alone loads no fetched config, so the video switch must read as off here.
        Yodo1OnlineConfig.getInstance().initConfig(RuntimeEnvironment.getApplication());
        assertFalse("off until a config is saved", OnlineConfigUtils.isAdvertActive(AdvertType.Platform_VideoAd));
        fetchConfig();

        assertTrue(OnlineConfigUtils.isAdvertActive(AdvertType.Platform_VideoAd));
        List<AdsConfigEntity> waterfall = Yodo1OnlineConfigAgent.getAdsControl(AdvertType.Platform_VideoAd);
        assertEquals("gdt", waterfall.get(0).getAdvertCode());
        assertEquals("100", waterfall.get(0).getRatio());
        assertEquals("-1", waterfall.get(0).getMaxShowTimes());
        // Clearing the returned list must leave the stored waterfall intact: the next call still
        // yields its single entry.
        waterfall.clear();
        assertEquals("a new list each time", 1, Yodo1OnlineConfigAgent.getAdsControl(AdvertType.Platform_VideoAd).size());
        assertEquals("3000000003", Yodo1OnlineConfigAgent.getKeyConfigParam(AdvertType.Platform_VideoAd, "gdt", "ad_gdt_video_id"));
        // A key with no value for that ad type and network comes back as an empty string, not
        // null.
        assertEquals("", Yodo1OnlineConfigAgent.getKeyConfigParam(AdvertType.Platform_SplashAd, "gdt", "ad_gdt_app_id"));

        // Intervals come back in milliseconds: 30000 is 30 s for interstitials and for banner
        // rotation, while the native interval reads 0.
        assertEquals(30000L, OnlineConfigUtils.getInterstitialIntervalMillis());
        assertEquals(30000L, OnlineConfigUtils.getBannerSwitchingCycleMillis());
        assertEquals(0L, OnlineConfigUtils.getNativeIntervalMillis());

        assertTrue(OnlineConfigUtils.isPlacementAvailable(AdvertType.Platform_VideoAd, "double_coins"));
        assertFalse("disabled", OnlineConfigUtils.isPlacementAvailable(AdvertType.Platform_VideoAd, "revive"));
        assertFalse("unknown", OnlineConfigUtils.isPlacementAvailable(AdvertType.Platform_VideoAd, "nowhere"));
        // A placement marked disabled and one not listed at all are both refused, yet the name
        // default passes for banners without being listed.
        assertTrue("default, when not listed", OnlineConfigUtils.isPlacementAvailable(AdvertType.Platform_BannerAd, "default"));
    }

    @Test
    public void bannerAlignFlagsPlaceTheBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View banner = new View(activity);
        // The align value 34 gives bottom, horizontally centred; the next call with 1 + 16
        // re-places the same view to left, vertically centred, so a later call replaces the
        // gravity.
        Yodo1BannerAlign.setYodo1BannerLayoutForSize(activity, banner, 34);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        Yodo1BannerAlign.setYodo1BannerLayoutForSize(activity, banner, 1 + 16);
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The view is attached to the activity's content frame, which is why its layout params are
        // read as FrameLayout.LayoutParams.
        assertEquals(activity.findViewById(android.R.id.content), banner.getParent());
        Yodo1BannerAlign.removeYodo1BannerLayout(activity, banner);
        // Removing detaches it, leaving no parent.
        assertEquals(null, banner.getParent());
    }
}
