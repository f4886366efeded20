/*
 * Contract for setting notification icons as two int ids, and for pushing and cancelling
 * notifications identified by a key plus an id.
 */
package com.drateno.bridge.interfaces;

public interface Yodo1NotificationInterface {

    void setIcon(int iconId, int smallIcon);

    void pushNotification(String notificationKey, String notificationId, String alertTime, String title, String msg);

    void cancelNotification(String notificationKey, String notificationId);
}
