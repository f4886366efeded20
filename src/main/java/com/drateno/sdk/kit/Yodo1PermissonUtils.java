/*
 * Checks and requests Android runtime permissions. The single-permission hasPermission asks the
 * PackageManager about the package named by YAppUtils. The array overload and the
 * checkSelfPermission, request and rationale calls delegate to Yodo1BaseUtils.
 * hasPermissionForManifest asks the PackageManager about the context's own package.
 * requestPermisson requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE together, and only when
 * the array check fails.
 */
package com.drateno.sdk.kit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.base.android.Yodo1BaseUtils;

@Deprecated
public class Yodo1PermissonUtils {
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    /**
     * Fixed request code passed with every request made by requestPermisson.
     */
    private static int requestCode = 10086;
    private static String[] requiredPermissions = new String[]{READ_PHONE_STATE, "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static boolean checkSelfPermission(Context context, String permission) {
        return Yodo1BaseUtils.checkSelfPermission(context, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, YAppUtils.getPackageName(context)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first denied permission; an empty array returns true.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!Yodo1BaseUtils.checkSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same short-circuit as the array overload, but reads the grant state from the PackageManager
     * for context.getPackageName(); an empty array returns true.
     */
    public static boolean hasPermissionForManifest(Context context, String[] permissions) {
        int i = 0;
        int length = permissions.length;
        while (i < length) {
            String perm = permissions[i];
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (packageManager.checkPermission(perm, packageName) == PackageManager.PERMISSION_GRANTED) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        Yodo1BaseUtils.requestPermission(activity, permissions, requestCode);
    }

    public static void requestPermisson(Activity activity) {
        // Below API level M this branch is empty and nothing is requested. From M on, the request
        // covers both permissions even if one is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else if (!hasPermission( activity, requiredPermissions )) {
            Yodo1BaseUtils.requestPermission(activity, requiredPermissions, requestCode);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Yodo1BaseUtils.shouldShowRequestPermissionRationale(activity, permission);
    }
}
