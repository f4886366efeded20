package com.drateno.advert.entity;

/**
 * Why a show failed, as the helpers report it to the game's callbacks.
 */
public enum AdErrorCode {
    /**
     * RewardGameManager prints the constant's name into its failure text, so renaming one changes
     * that text.
     */
    ADVERT_ERROR_NETWORK,
    ADVERT_ERROR_NO_ADLIST,
    ADVERT_ERROR_LOADED_FAILED,
    ADVERT_ERROR_MISS_INTERVAL,
    ADVERT_ERROR_INVALID_PLACEMENT,
    ADVERT_ERROR_NO_SUPPORT,
    ADVERT_ERROR_UNKNOW
}
