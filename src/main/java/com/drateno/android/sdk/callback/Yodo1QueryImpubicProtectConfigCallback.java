/*
 * Returns today's limits together with the kind of day they apply to. A failure is given in the
 * result code and the error text.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.entity.Yodo1ImpubicProtectConfig;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

/**
 * The limits that apply to the player today.
 */
public interface Yodo1QueryImpubicProtectConfigCallback {

    void onResult(Yodo1ResultCallback.ResultCode code, TodayType todayType, Yodo1ImpubicProtectConfig config, String error);

    enum TodayType {
        Unknow(0), Workday(1), Holiday(2);

        private final int value;

        TodayType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
