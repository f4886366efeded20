package com.drateno.sdk.base.android;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Support-library calls kept in one place, so the rest of the kit needs no support imports.
 */
public class Yodo1BaseUtils {

    /**
     * Builds a notification on the given channel, opening pendingintent when tapped; intent carries
     * the title ("title") and text ("msg") to show, and may carry the drawable ids of the large
     * ("icon") and small ("smallicon") icons; the small one defaults to the app's icon.
     */
    public static Notification getNotification(Context context, Intent intent, PendingIntent pendingintent, String channelId) {
        // Android never issues resource id 0, so 0 marks an extra that was not given; a null
        // intent gives 0 as well.
        int smallIcon = intent == null ? 0 : intent.getIntExtra("smallicon", 0);
        // From Android 8 (API 26) on, a notification needs a channel, so channelId must name a
        // channel that already exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setAutoCancel(true);
        if (intent != null) {
            // A missing extra gives null, which leaves that line empty in the notification.
            builder.setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("msg"));
            int icon = intent.getIntExtra("icon", 0);
            if (icon != 0) {
                // icon must be a bitmap resource; decodeResource returns null for others, leaving
                // no large icon.
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
            }
        }
        if (pendingintent != null) {
            // Without a pending intent, tapping the notification opens nothing.
            builder.setContentIntent(pendingintent);
        }
        return builder.build();
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        // authority must match a FileProvider declared in the manifest; FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(context, authority, file);
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; any other answer gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // requestCode must not be negative; the answer comes back in onRequestPermissionsResult
        // with the same code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Also false before the first request and after the user chose not to be asked again.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
