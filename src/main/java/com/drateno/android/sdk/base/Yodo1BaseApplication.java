/*
 * Application base class that runs SDK setup as the process attaches its base context. It installs
 * MultiDex, registers this Application with the builder, and then calls initSDK and testInit in
 * that order. initSDK brings up shared preferences, properties, HTTP and online config. testInit
 * reads those stores to decide whether to turn on debug logging and run HTTP setup again.
 */
package com.drateno.android.sdk.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

public class  Yodo1BaseApplication extends Application {

    public static void initSDK(Context context) {
        YSharedPreferences.init(context);
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        Yodo1HttpManage.getInstance().initHttp(context);
        Yodo1OnlineConfig.getInstance().initConfig(context);
    }

    public static void testInit(Context context) {
        // Debug is on if any of three checks passes: online config marks this a test device, the
        // basic config value "debugEnabled" equals "1", or the stored privacy-agreed flag is true
        // and a given package is installed.
        boolean debug = Yodo1OnlineConfig.getInstance().isTestDevice(context) ||
                TextUtils.equals("1", Yodo1PropertiesUtils.getInstance().getBasicConfigValue("debugEnabled")) || (YSharedPreferences
                .getBoolean(context, "YODO1Splash_PRIVACY_DIALOG_AGREED") && YAppUtils
                .isAppInstalled(context, "com.hunter.appinfomonitor"));
        if (debug) {
            YLog.setDebugMode(true);
            YLog.setOnLog(true);
            Yodo1HttpManage.getInstance().initHttp(context);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Yodo1Builder.getInstance().setApplication(this);
        // initSDK must run before testInit, because testInit reads the preferences, properties and
        // online config that initSDK initialises.
        initSDK(base);
        testInit(base);
    }
}
