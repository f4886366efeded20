package com.drateno.android.sdk.helper;

import com.drateno.bridge.interfaces.Yodo1NotificationInterface;

/**
 * Fallback of the bridge when its Yodo1NotificationInterface target cannot be loaded: does nothing, answers null/false.
 */
public class Yodo1SampleNotification implements Yodo1NotificationInterface {

    @Override
    public void setIcon(int iconId, int smallIcon) {}

    /**
     * Notifications are neither scheduled nor cancelled, and alertTime is ignored.
     */
    @Override
    public void pushNotification(String notificationKey, String notificationId, String alertTime, String title, String msg) {}

    @Override
    public void cancelNotification(String notificationKey, String notificationId) {}
}
