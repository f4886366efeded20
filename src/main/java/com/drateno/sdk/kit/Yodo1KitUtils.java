/*
 * Holds an eagerly created singleton plus two static notification builders that forward to
 * Yodo1BaseUtils.getNotification. Because both builders are static, getInstance is not needed to
 * call them.
 */
package com.drateno.sdk.kit;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drateno.sdk.base.android.Yodo1BaseUtils;

@Deprecated
public class Yodo1KitUtils {

    private static Yodo1KitUtils instance = new Yodo1KitUtils();

    private Yodo1KitUtils() {

    }

    public static Yodo1KitUtils getInstance() {
        return instance;
    }

    public static Notification getNotification(Context context, Intent intent, PendingIntent pendingintent, String description) {
        return Yodo1BaseUtils.getNotification(context, intent, pendingintent, description);
    }

    public static Notification getNotification(Context context, String channelId) {
        // Passes null for the Intent and PendingIntent, and places channelId in the argument slot
        // the other overload fills with a description.
        return Yodo1BaseUtils.getNotification(context, null, null, channelId);
    }

}
