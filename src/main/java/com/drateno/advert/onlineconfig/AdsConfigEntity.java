package com.drateno.advert.onlineconfig;

/**
 * One network of an ad type's waterfall: its code (lower-case, the adapter's), its share of the
 * shows and how often it may show; "-1" means no share and no limit.
 */
public class AdsConfigEntity {

    private final String advertCode;
    private final String ratio;
    private final String maxShowTimes;

    /**
     * getAdsControl passes a non-empty lower-case code and whole-number strings, with "-1" where
     * the config gave none or a non-number.
     */
    AdsConfigEntity(String advertCode, String ratio, String maxShowTimes) {
        this.advertCode = advertCode;
        this.ratio = ratio;
        this.maxShowTimes = maxShowTimes;
    }

    public String getAdvertCode() {
        return advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }
}
