package com.drateno.android.sdk.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

public class ClassUtils {

    /**
     * The classes of the activities the package declares in its manifest, without those in
     * excludeList (may be null); an activity whose class does not load is left out.
     */
    public static List<Class> getActivitiesClass(Context context, String packageName, List<Class> excludeList) {
        List<Class> result = new ArrayList<Class>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities == null) {
                // A package that declares no activities gives an empty list.
                return result;
            }
            for (ActivityInfo info : packageInfo.activities) {
                try {
                    // Class.forName uses the caller's loader and runs the static initializer of
                    // each activity class.
                    Class clazz = Class.forName(info.name);
                    // contains uses Class equality, so only the exact listed classes are excluded,
                    // not their subclasses.
                    if (excludeList == null || !excludeList.contains(clazz)) {
                        result.add(clazz);
                    }
                } catch (ClassNotFoundException e) {
                    YLog.d("ClassUtils, class not found: " + info.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty list, not an error.
            YLog.d("ClassUtils, getActivitiesClass", e);
        }
        return result;
    }
}
