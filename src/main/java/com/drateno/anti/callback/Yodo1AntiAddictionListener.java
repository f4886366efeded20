/*
 * Callbacks the anti-addiction module raises: the initialisation outcome, a time-limit notice with
 * its event, and a player disconnection.
 */
package com.drateno.anti.callback;

import com.drateno.anti.helper.Yodo1AntiAddictionEvent;

public interface Yodo1AntiAddictionListener {
    void onInitFinish(boolean isSuccessful, String content);

    void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content);

    void onPlayerDisconnection(String title, String content);
}
