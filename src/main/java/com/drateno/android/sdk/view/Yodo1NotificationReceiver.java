/*
 * Shows a status-bar notification for broadcasts with action "Local". onReceive filters the
 * action, handleLocalNotify stores the NotificationManager in a field and picks the notification
 * id and channel from the "id" extra, and showNotification builds a PendingIntent that reopens the
 * app's launch activity, registers the channel on API 26 and above, and posts the notification
 * from Yodo1BaseUtils.getNotification. showNotification reads the field, so it relies on
 * handleLocalNotify setting it first.
 */
package com.drateno.android.sdk.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.sdk.base.android.Yodo1BaseUtils;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;

/**
 * 本地通知的接受器
 */
public class Yodo1NotificationReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        YLog.i("[Yodo1NotificationReceiver]", "onReceive called,intent:" + intent);
        if (intent == null)
            return;
        String action = intent.getAction();
        // Any other action, or no action at all, is ignored.
        if ("Local".equals(action)) {
            handleLocalNotify(context, intent);
        }
    }

    /**
     * 处理本地通知.
     *
     * @param context
     * @param intent
     */
    private void handleLocalNotify(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notifyID = intent.getStringExtra("id");
        YLog.i("[Yodo1NotificationReceiver]", "localNotify called,notifyID:" + notifyID);
        // A missing, empty or "1" id is the wake-up case, posted only while the app is in the
        // background, as id 1 on channel "2"; any other id is posted even in the foreground, on
        // channel "1".
        if (TextUtils.isEmpty(notifyID) || "1".equals(notifyID)) {
            if (!YAppUtils.isAppOnForeground(context)) {
                YLog.i("[Yodo1NotificationReceiver]", "app is background.notify.");
                showNotification(context, intent, "1", "2", "唤醒消息");
            } else {
                YLog.i("[Yodo1NotificationReceiver]", "app is foreground.not local notify.");
            }
        } else {
            showNotification(context, intent, notifyID, "1", "应用内消息");
        }
    }

    /**
     * 展示通知栏消息.兼容8.0.
     *
     * @param context
     * @param intent
     * @param notifyID
     * @param channelId
     * @param channelName
     */
    private void showNotification(Context context, Intent intent, String notifyID, String channelId, String channelName) {
        try {
            Intent launchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The id extra must be a decimal integer; for example "abc" makes valueOf throw, the
            // catch below logs it and nothing is posted.
            Integer id = Integer.valueOf(notifyID);
            PendingIntent contentIntent;
            // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE. The
            // id is also the request code, so each id gets its own PendingIntent, and a repeated
            // id refreshes it through FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Posting with an id that is already shown replaces that notification instead of
            // adding another.
            notificationManager.notify(id, Yodo1BaseUtils.getNotification(context, intent, contentIntent, channelId));
        } catch (Exception e) {
            YLog.i("[Yodo1NotificationReceiver]", e);
        }
    }
}
