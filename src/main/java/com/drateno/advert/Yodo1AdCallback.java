package com.drateno.advert;

/**
 * What an adapter tells the helper about one show. Events: 0 closed, 2 clicked, 4 shown, 5
 * rewarded (video). Errors: 0 banner not loaded, 2 show refused, 3 nothing cached, 5 missing id, 6
 * render failure, 11 helper-side failure.
 */
public interface Yodo1AdCallback {
    /**
     * code is one of the event numbers above; advertCode names the reporting adapter.
     */
    void onEvent(int code, String advertCode);

    void onAdError(int code, String msg, String advertCode);
}
