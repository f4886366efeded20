package com.drateno.sdk.adapter.constants;

/**
 * Product kind as stored in ChannelPayInfo.isRepeated().
 */
public enum SkuType {
    Consumables(1),
    NonConsumables(2);

    private final int value;

    SkuType(int value) {
        this.value = value;
    }

    /**
     * This value, 1 or 2, is what ChannelPayInfo.isRepeated() holds, not ordinal().
     */
    public int val() {
        return value;
    }
}
