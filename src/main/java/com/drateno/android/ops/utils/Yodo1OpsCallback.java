package com.drateno.android.ops.utils;

/**
 * Result of an OPS server call; msg is the reply text.
 */
public interface Yodo1OpsCallback {

    void onResult(ResultCode resultCode, String msg);

    enum ResultCode {
        /**
         * The int values are fixed codes, not ordinals, so reordering constants leaves value()
         * unchanged.
         */
        Success(1), Failed(0), Cancel(2), Payment_Omissive(3);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
