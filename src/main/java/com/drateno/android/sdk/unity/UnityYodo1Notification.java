/*
 * Schedules and cancels local notifications for the engine through AlarmManager broadcasts to the
 * notification receiver. init must run first, while an activity is available: it gets the
 * AlarmManager, creates the key-to-PendingIntent map and clears notifications already shown.
 * pushNotification builds a broadcast carrying the title, message, id and icon and sets a one-shot
 * alarm. cancelNotification looks the PendingIntent up by key, or rebuilds a matching one from
 * groupKey.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.view.Yodo1NotificationReceiver;
import com.drateno.bridge.interfaces.Yodo1NotificationInterface;

import java.util.Calendar;
import java.util.HashMap;

public class UnityYodo1Notification implements Yodo1NotificationInterface {

    private static AlarmManager alarmManager;

    /**
     * Maps each caller key to the PendingIntent it scheduled. Entries are removed on cancel but
     * not when an alarm fires. The map is created only by init, so the other methods need init to
     * have run.
     */
    private static HashMap<String, PendingIntent> mNotificationMap;

    public static void init() {
        Activity activity = Yodo1Builder.getInstance().getActivity();
        if (activity != null) {
            alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // A later init replaces this map, but alarms already set stay scheduled;
            // cancelNotification can still reach them through its rebuild path.
            mNotificationMap = new HashMap<>();
            NotificationManager nm = (NotificationManager) Yodo1Builder.getInstance().getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } else {
            YLog.i("UnityYodo1Notification,Activity为null  请检查SDK初始化");
        }
    }

    @Override
    public void cancelNotification(String key, String groupKey) {
        YLog.i("UnityYodo1Notification, Unity call Android --- cancelNotification ...");
        PendingIntent pi = mNotificationMap.get(key);
        Activity activity = Yodo1Builder.getInstance().getActivity();
        // Intent matching ignores extras, so an intent with the same receiver, action and request
        // code finds the PendingIntent that pushNotification created. FLAG_NO_CREATE returns null
        // when none exists, and then nothing is cancelled. A groupKey that is not an integer
        // throws here.
        if (pi == null && activity != null) {
            Intent intent = new Intent(activity, Yodo1NotificationReceiver.class);
            intent.setAction("Local");
            pi = PendingIntent.getBroadcast(activity, Integer.parseInt(groupKey), intent, PendingIntent.FLAG_NO_CREATE | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        if (alarmManager != null && pi != null) {
            alarmManager.cancel(pi);
            mNotificationMap.remove(key);
        }
    }

    @Override
    public void pushNotification(String key, String groupKey, String when, String title, String message) {
        YLog.i("UnityYodo1Notification, Unity call Android --- pushNotification ...");

        Activity mainActivity = Yodo1Builder.getInstance().getActivity();
        // Nothing is scheduled, and nothing is reported, when init has not obtained an
        // AlarmManager or no activity is set.
        if (alarmManager != null && mainActivity != null) {
            int smallicon = 0;
            // The app_icon drawable is preferred and push_icon is the fallback. If neither exists,
            // no smallicon extra is added.
            smallicon = mainActivity.getResources().getIdentifier("app_icon", "drawable", mainActivity.getPackageName());
            if (smallicon == 0) {
                smallicon = mainActivity.getResources().getIdentifier("push_icon", "drawable", mainActivity.getPackageName());
            }
            Intent intent = new Intent(mainActivity, Yodo1NotificationReceiver.class);
            intent.setAction("Local");
            intent.putExtra("title", title);
            intent.putExtra("msg", message);
            intent.putExtra("id", groupKey);
            if (smallicon != 0) {
                intent.putExtra("smallicon", smallicon);
            }
            // groupKey must be an integer string, since it is the request code; otherwise this
            // throws. Two keys with the same groupKey match one PendingIntent, so the extras of
            // the latest call are used.
            PendingIntent pi = PendingIntent.getBroadcast(mainActivity, Integer.parseInt(groupKey), intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0));
            mNotificationMap.put(key, pi);
            // "when" is seconds from now; for example, "60" fires one minute after this call.
            alarmManager.set(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis() + Long.parseLong(when) * 1000, pi);
        }
    }
}
