package com.drateno.android.sdk.constants;

/**
 * Pay kinds with the number the game sends and receives.
 */
public enum PayType {
    /**
     * These numbers are the ones exchanged with the game. Keep them when adding or reordering
     * constants.
     */
    wechat(1),
    alipay(2),
    channel(3),
    carriers(4);

    private final int value;

    PayType(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /**
     * Unknown values give null.
     */
    public static PayType getEntry(int value) {
        for (PayType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Values such as 0 or 5 give null here, so callers must handle a null type.
        return null;
    }
}
