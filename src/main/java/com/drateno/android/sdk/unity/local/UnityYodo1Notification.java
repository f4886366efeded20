/*
 * Schedules and cancels local notifications for Unity through AlarmManager. Each alarm fires a
 * broadcast to Yodo1LocalPushNotificationReceiver carrying title, message, id and icon ids. init
 * must run first while the SDK activity exists: it obtains the AlarmManager, creates the
 * key-to-PendingIntent map and cancels all shown notifications. All fields are static, so they are
 * shared across instances.
 */
package com.drateno.android.sdk.unity.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.android.sdk.unity.local.notification.Yodo1LocalPushNotificationReceiver;
import com.drateno.bridge.interfaces.Yodo1NotificationInterface;
import com.drateno.sdk.kit.YLog;

import java.util.Calendar;
import java.util.HashMap;

public class UnityYodo1Notification implements Yodo1NotificationInterface{
	
	/**
	 * Stays null until init finds an activity. While it is null, push does nothing and cancel
	 * cancels nothing.
	 */
	private static AlarmManager alarmManager = null;
	
	/**
	 * Icon resource ids from setIcon. Zero means fall back to the drawables looked up by name at
	 * push time.
	 */
	private static int mIcon = 0;

	private static int smallIcon = 0;
	
	/**
	 * Maps notificationKey to its scheduled PendingIntent so cancel can find it. A second push
	 * with the same key replaces the entry.
	 */
	private static HashMap<String, PendingIntent> mNotificationMap;
	
	
	public static void init() {
		Activity activity = UnityYodo1SDK.getActivity();
		if(activity != null) {
			alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			mNotificationMap = new HashMap<String, PendingIntent>();
			NotificationManager mNotificationManager = (NotificationManager) UnityYodo1SDK.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
		}else{
			YLog.d("Yodo1LocalPushNotification  Activity为null  请检查SDK初始化");
		}
	}
	
	@Override
	public void setIcon(int icon, int smallicon) {
		mIcon = icon;
		smallIcon = smallicon;
	}

	@Override
	public void pushNotification(String notificationKey, String notificationID, String secondsFromNow, String title, String message) {
		YLog.d("Yodo1SDK, Unity call Android --- pushNotification ...");
		Activity activity = UnityYodo1SDK.getActivity();
		if(alarmManager != null && activity != null) {
			int tempIcon = mIcon;
			int tempSmallicon = smallIcon;
			// getIdentifier returns 0 when no drawable has that name, so the receiver may still
			// get 0.
			if(tempIcon == 0){
				tempIcon = activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName());
			}
			if(tempSmallicon == 0){
				tempSmallicon = activity.getResources().getIdentifier("push_icon", "drawable", activity.getPackageName());
			}
			
			// set payload on this intent
			Intent myIntent = new Intent(activity, Yodo1LocalPushNotificationReceiver.class);
			myIntent.putExtra("title", title);
			myIntent.putExtra("msg", message);
			// notificationID must parse as an int and secondsFromNow as a long. A parse failure
			// propagates out of this method.
			myIntent.putExtra("id", Integer.parseInt(notificationID));
			myIntent.putExtra("icon", tempIcon);
			myIntent.putExtra("smallicon", tempSmallicon);
			
			// that will let the AlarmManager pass a pending intent for us to later start our
			// application.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(notificationID), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationMap.put(notificationKey, pendingIntent);

			// RTC uses wall-clock time and does not wake the device. For example, secondsFromNow
			// "60" fires 60000 ms after now.
			alarmManager.set(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis() + Long.parseLong(secondsFromNow) * 1000, pendingIntent);
		}
	}

	@Override
	public void cancelNotification(String notificationKey, String notificationID) {
		YLog.d("Yodo1SDK, Unity call Android --- cancelNotification ...");
		// Throws if init never created the map; the lookup uses notificationKey, and falls back
		// to the alarm scheduled with notificationID when the key is not in the map.
		PendingIntent pendingIntent = mNotificationMap.get(notificationKey);
		Activity activity = UnityYodo1SDK.getActivity();
		if(pendingIntent == null && activity != null) {
			try {
				Intent myIntent = new Intent(activity, Yodo1LocalPushNotificationReceiver.class);
				// The rebuilt intent has no extras, but matching ignores extras. It finds the
				// PendingIntent pushed with this id, and FLAG_NO_CREATE returns null if none
				// exists.
				pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(notificationID), myIntent, PendingIntent.FLAG_NO_CREATE);
			} catch (NumberFormatException e) {
				pendingIntent = null;
			}
		}
		if(alarmManager != null && pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
			// Only drops the key after a successful cancel. When found by id, the key may not have
			// been in the map at all.
			mNotificationMap.remove(notificationKey);
		}
	}

}
