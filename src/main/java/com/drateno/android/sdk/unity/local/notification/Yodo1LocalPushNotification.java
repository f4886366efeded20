/*
 * Schedules and cancels local notifications through AlarmManager, where each alarm fires a
 * broadcast to Yodo1LocalPushNotificationReceiver carrying title, message, id and optionally icon
 * resource ids. The shared static state is the AlarmManager and a map from caller key to
 * PendingIntent. Only the constructor assigns that state, normally through getInstance, and until
 * then the push methods do nothing. Cancelling looks the key up in the map and otherwise rebuilds
 * the broadcast from the request id.
 */
package com.drateno.android.sdk.unity.local.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.sdk.kit.YLog;

import java.util.Calendar;
import java.util.HashMap;

public class Yodo1LocalPushNotification {

    private static final String TAG = Yodo1LocalPushNotification.class.getSimpleName();
    /**
     * Keyed by the caller's notificationKey. Reusing a key with a different id replaces the map
     * entry but leaves the earlier alarm scheduled.
     */
    private static HashMap<String, PendingIntent> mNotificationMap;
    private static Yodo1LocalPushNotification instance = null;
    private static AlarmManager alarmManager = null;


    /**
     * Lazy and not synchronized. If the first call happens while UnityYodo1SDK has no Activity,
     * instance is still set but the static state stays null, and later calls do not retry.
     */
    public static Yodo1LocalPushNotification getInstance() {
        if (instance == null) {
            instance = new Yodo1LocalPushNotification();
        }
        return instance;
    }

    public Yodo1LocalPushNotification() {
        Activity activity = UnityYodo1SDK.getActivity();
        if (activity != null){
            //android的alarm初始化
            alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            mNotificationMap = new HashMap<String, PendingIntent>();
            // Cancels every notification the app is currently showing, each time an instance is
            // built.
            clearAllNotification();
        } else
            YLog.i("Yodo1LocalPushNotification  Activity为null  请检查SDK初始化");

    }


    public static void pushNotification(String notificationKey, int notificationId, long alertTime, String title, String msg) {

        Activity activity = UnityYodo1SDK.getActivity();
        if (alarmManager != null && activity != null) {
            Intent myIntent = new Intent(activity, Yodo1LocalPushNotificationReceiver.class);
            myIntent.putExtra("title", title);
            myIntent.putExtra("msg", msg);
            myIntent.putExtra("id", notificationId);
            // The request code is notificationId, so scheduling again with the same id updates the
            // extras of the existing PendingIntent, and AlarmManager.set replaces the alarm held
            // for it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationMap.put(notificationKey, pendingIntent);
            Calendar calendar = Calendar.getInstance();
            // alertTime is in seconds from now; for example, 60 gives the current wall-clock
            // millis plus 60000. RTC does not wake a sleeping device, so delivery waits until it
            // is awake.
            long triggerAt = calendar.getTimeInMillis() + alertTime * 1000;
            alarmManager.set(AlarmManager.RTC, triggerAt, pendingIntent);
        }

    }


    public static void pushNotification(String notificationKey, int notificationId, long alertTime, int icon, int smallicon, String title, String msg) {

        Activity activity = UnityYodo1SDK.getActivity();
        if (alarmManager != null && activity != null) {
            int tmpIcon = icon;
            int tmpSmallicon = smallicon;
            // An icon of zero falls back to the drawable app_icon, and a small icon of zero falls
            // back to push_icon, both looked up in the app's package. getIdentifier yields 0 when
            // no such resource exists.
            if (tmpIcon == 0) {
                tmpIcon = activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName());
            }
            if (tmpSmallicon == 0) {
                tmpSmallicon = activity.getResources().getIdentifier("push_icon", "drawable", activity.getPackageName());

            }
            Intent myIntent = new Intent(activity, Yodo1LocalPushNotificationReceiver.class);
            myIntent.putExtra("title", title);
            myIntent.putExtra("msg", msg);
            myIntent.putExtra("id", notificationId);
            myIntent.putExtra("icon", tmpIcon);
            myIntent.putExtra("smallicon", tmpSmallicon);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationMap.put(notificationKey, pendingIntent);
            Calendar calendar = Calendar.getInstance();
            long triggerAt = calendar.getTimeInMillis() + alertTime * 1000;
            alarmManager.set(AlarmManager.RTC, triggerAt, pendingIntent);
        }
    }


    public static void cancelNotification(String notificationKey, int notificationId) {
        // The key is looked up first; if it is unknown, the pending alarm with this id is used.
        PendingIntent pIntent = mNotificationMap != null ? mNotificationMap.get(notificationKey) : null;
        Activity activity = UnityYodo1SDK.getActivity();
        if (pIntent == null && activity != null) {
            // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches.
            // Intent matching ignores extras, so this bare intent still finds an alarm scheduled
            // with title and msg.
            pIntent = PendingIntent.getBroadcast(activity, notificationId, new Intent(activity, Yodo1LocalPushNotificationReceiver.class), PendingIntent.FLAG_NO_CREATE);
        }
        // The map entry is removed only when an alarm was actually cancelled.
        if (alarmManager != null && pIntent != null) {
            alarmManager.cancel(pIntent);
            if (mNotificationMap != null) {
                mNotificationMap.remove(notificationKey);
            }
        }
    }

    public static void cancelNotification(String notificationKey, String notificationId) {
        // A non-numeric id makes Integer.parseInt throw NumberFormatException to the caller.
        cancelNotification(notificationKey,Integer.parseInt(notificationId));
    }


    private static void clearAllNotification(){
        // Relies on a non-null Activity; its only caller, the constructor, checks for one first.
        NotificationManager notificationManager = (NotificationManager) UnityYodo1SDK.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
