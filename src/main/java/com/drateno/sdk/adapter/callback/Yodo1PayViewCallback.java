/*
 * Holds only the Platform enum; val gives each platform's number: ALIPAY 1, WECHAT 2.
 */
package com.drateno.sdk.adapter.callback;

public interface Yodo1PayViewCallback {

    enum Platform {
        ALIPAY(1),
        WECHAT(2);

        private final int value;

        Platform(int value) {
            this.value = value;
        }

        public int val() {
            return value;
        }
    }
}
