package com.drateno.advert.onlineconfig;

/**
 * A placement the game may show an ad type at, and whether the config turned it off.
 */
public class AdPlacementEntity {

    private final String code;
    private final boolean disabled;

    /**
     * Package-private: getPlacements builds these with a non-empty code, and a missing "disabled"
     * reads as false.
     */
    AdPlacementEntity(String code, boolean disabled) {
        this.code = code;
        this.disabled = disabled;
    }

    public String getCode() {
        return code;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
