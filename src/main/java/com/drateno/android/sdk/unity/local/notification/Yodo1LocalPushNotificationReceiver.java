/*
 * Shows a local notification when a scheduled broadcast arrives while the app is not in the
 * foreground. onReceive drops null intents and passes the rest to doNotification. That method runs
 * on an AsyncTask background thread: it resolves the launcher activity through
 * getMainActivityName, builds a PendingIntent that reopens it, creates a channel on Android O and
 * later, and posts the notification built by Yodo1KitUtils.
 */
package com.drateno.android.sdk.unity.local.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1KitUtils;

public class Yodo1LocalPushNotificationReceiver extends BroadcastReceiver {
	private static final String TAG = Yodo1LocalPushNotificationReceiver.class.getSimpleName();
	/**
	 * Set on the background thread each time a broadcast is handled, and only that thread reads
	 * it.
	 */
	private NotificationManager mManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			Log.e(TAG, "Drateno Notification intent is null");
			return;
		}
      	doNotification(context,intent);
	}
	// 应用不在前台时于后台线程中显示通知
	private void doNotification(final Context context,final Intent intent){
		YLog.d("Yodo1SDK, Unity call Android --- doNotification ...");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Log.i(TAG, "doInBackground(Params... params) called");
				mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (!YAppUtils.isAppOnForeground(context)) {
					try {
						// The "id" extra serves as both notification ID and channel name: an extra
						// of 7 gives ID 7 and channel "7", while a missing extra gives ID 1 and
						// channel "0".
						int notifyID = intent.getIntExtra("id", 1);
						Class<?> clazz = Class.forName(getMainActivityName(context));
						Intent launchIntent = new Intent(context.getApplicationContext(), clazz);
						// Clear-top with single-top brings an already running launcher activity
						// forward instead of stacking a new copy.
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						String channelId = String.valueOf(intent.getIntExtra("id", 0));
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
							mManager.createNotificationChannel(channel);
						}
						mManager.notify(notifyID, Yodo1KitUtils.getNotification(context, intent, pendingNotificationIntent, channelId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Returns the class name of the package's launch intent, or an empty string when there is none
	 * or the lookup throws.
	 */
	private String getMainActivityName(Context context) {
		String className;
		try {
			PackageManager pckMan = context.getApplicationContext().getPackageManager();
			Intent intent = pckMan.getLaunchIntentForPackage(context.getPackageName());
			className = intent.getComponent().getClassName();
		} catch (Exception e) {
			className = "";
		}
		return className;
	}
}
