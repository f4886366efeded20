package com.drateno.advert.onlineconfig;

import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the ad part's settings from the online config. Each ad type is one config value, named as
 * the type, holding a JSON object:
 * <pre>
 * "Platform_VideoAd": {
 *   "switch": "on",                 on/off
 *   "interval": "30",               seconds between interstitial or native shows
 *   "switchingCycle": "30",         seconds a banner network shows before the next
 *   "adsControl": [{"advertCode": "gdt", "ratio": "100", "maxShowTimes": "-1"}],
 *   "placements": [{"code": "level_end", "disabled": false}],
 *   "params": {"gdt": {"ad_gdt_app_id": "...", "ad_gdt_video_id": "..."}}
 * }
 * </pre>
 * Test info comes from the config's test list (test_list), under the type's name.
 */
public class Yodo1OnlineConfigAgent {

    private static final String TAG = "[Yodo1OnlineConfigAgent] ";

    public enum AdvertType {
        Platform_InterstitialAd, Platform_VideoAd, Platform_BannerAd, Platform_NativeAd, Platform_SplashAd
    }

    /**
     * The value is parsed afresh on every call, so each getter sees the current config. A missing,
     * empty or non-object value reads as an empty object, so every getter falls back to its
     * default.
     */
    private static JSONObject typeConfig(AdvertType advertType) {
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(advertType.name(), "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONObject(value);
            } catch (Exception e) {
                YLog.d(TAG, advertType.name() + " is not a JSON object: " + value);
            }
        }
        return new JSONObject();
    }

    public static String getActiveConfigParam(AdvertType advertType) {
        // An absent switch reads as "off", so a type the config omits stays disabled.
        return typeConfig(advertType).optString("switch", "off");
    }

    public static String getIntervalConfigParam(AdvertType advertType) {
        // An absent key gives "" (org.json's optString default), not null; the same holds for
        // switchingCycle.
        return typeConfig(advertType).optString("interval");
    }

    public static String getSwitchingCycleConfigParam(AdvertType advertType) {
        return typeConfig(advertType).optString("switchingCycle");
    }

    /**
     * A new list on each call (callers drop entries from it); codes lower-case; ratio and limit
     * whole numbers, "-1" when missing or not a whole number.
     */
    public static List<AdsConfigEntity> getAdsControl(AdvertType advertType) {
        List<AdsConfigEntity> list = new ArrayList<>();
        JSONArray array = typeConfig(advertType).optJSONArray("adsControl");
        // The null check sits in the loop condition, so a missing or non-array list gives an empty
        // result.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects or have no advertCode are dropped, not passed on with
            // an empty code.
            if (item == null || TextUtils.isEmpty(item.optString("advertCode"))) {
                continue;
            }
            // Locale.ROOT keeps lower-casing free of the device language (e.g. Turkish dotted i),
            // so codes match the factory's keys.
            list.add(new AdsConfigEntity(item.optString("advertCode").toLowerCase(Locale.ROOT),
                    numberOr(item.optString("ratio"), "-1"), numberOr(item.optString("maxShowTimes"), "-1")));
        }
        return list;
    }

    public static List<AdPlacementEntity> getPlacements(AdvertType advertType) {
        List<AdPlacementEntity> list = new ArrayList<>();
        JSONArray array = typeConfig(advertType).optJSONArray("placements");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Placement codes keep their case as given, unlike network codes.
            if (item != null && !TextUtils.isEmpty(item.optString("code"))) {
                list.add(new AdPlacementEntity(item.optString("code"), item.optBoolean("disabled")));
            }
        }
        return list;
    }

    /**
     * The type's entry of the config's test list, or null when it has none.
     */
    public static Object getYodo1AdTestInfo(AdvertType advertType) {
        try {
            JSONObject testData = Yodo1OnlineConfig.getInstance().getJsonTestData();
            // opt answers null for a type the test list does not name.
            return testData == null ? null : testData.opt(advertType.name());
        } catch (Exception e) {
            YLog.d(TAG, e);
            return null;
        }
    }

    /**
     * One network's key, e.g. (Platform_VideoAd, "gdt", "ad_gdt_video_id"); "" when not set.
     */
    public static String getKeyConfigParam(AdvertType advertType, String advertCode, String key) {
        JSONObject params = typeConfig(advertType).optJSONObject("params");
        // The code is lower-cased so "GDT" finds the "gdt" entry; advertCode must not be null.
        JSONObject network = params == null ? null : params.optJSONObject(advertCode.toLowerCase(Locale.ROOT));
        return network == null ? "" : network.optString(key);
    }

    /**
     * Examples: " 100 " becomes "100", "007" becomes "7", and "-1" stays "-1". "50%", "", null and
     * "3000000000" (past int range) all give the fallback.
     */
    private static String numberOr(String value, String fallback) {
        try {
            return String.valueOf(Integer.parseInt(value.trim()));
        } catch (Exception e) {
            return fallback;
        }
    }
}
