/*
 * Gathers device facts for the SDK: build strings, the vendor ROM version, locale, network and
 * carrier details, and a persistent device identifier. getDeviceId is the central path. It tries
 * an ID stored in shared preferences, then a file in external storage, then IMEI, the Google
 * advertising ID, the Android ID and finally a random UUID, and it writes a newly derived ID back
 * to both stores. Most lookups cache their result in static fields, so each value is usually
 * computed once per process. The advertising ID is read by binding to the Google Play services
 * identifier service and issuing raw binder transactions; this blocks, so it must run off the main
 * thread.
 */
package com.drateno.sdk.kit.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.base.android.Yodo1BaseUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.store.YFileUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HardwareIds")
public class YDeviceUtils {
    /**
     * 获取手机品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备型号
     */
    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Vendor ROM version cached by check. It stays null, and is recomputed on the next call, when
     * the property read returns null.
     */
    public static String osVersion;


    /**
     * Runs the getprop shell command and returns the first line it prints. Returns null if the
     * process cannot be started or its output cannot be read.
     */
    public static String getProp(String propName) {
        String line = "";
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Chooses the ROM property by substring match on the uppercased brand-plus-manufacturer
     * string, testing vendors in the order listed. For example, brand "Xiaomi" and manufacturer
     * "Xiaomi" give "XIAOMIXIAOMI", which matches XIAOMI and reads the MIUI version name. Once
     * osVersion is set, later calls return it whatever argument they pass.
     */
    public static String check(String os) {
        YLog.d("phoneType : " + os);
        if (osVersion != null) {
            return osVersion;
        }
        if (os.contains("XIAOMI")) {
            osVersion = getProp("ro.miui.ui.version.name");
        } else if (os.contains("HUAWEI")) {
            osVersion = getProp("ro.build.version.emui");
        } else if (os.contains("OPPO")) {
            osVersion = getProp("ro.build.version.opporom");
        } else if (os.contains("VIVO")) {
            osVersion = getProp("ro.vivo.os.version");
        } else if (os.contains("SMARTISAN")) {
            osVersion = getProp("ro.smartisan.version");
        } else {
            // Any other vendor gets the literal FLYME tag when the display build string mentions
            // it, and the incremental build number otherwise.
            if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
                osVersion = "FLYME";
            } else {
                osVersion = Build.VERSION.INCREMENTAL;
            }
        }
        return osVersion;
    }

    /**
     * Built once by getDeviceInfo and then returned unchanged on later calls.
     */
    private static JSONObject deviceInfo;
    /**
     * These volatile caches let a value written by one thread be seen by others without taking a
     * lock.
     */
    private static volatile String googleAdId = "";

    private static volatile String deviceId = "";

    /**
     * Guards the lookup chain in getDeviceId, so concurrent first calls settle on one ID rather
     * than each deriving its own.
     */
    private static final Object deviceIdLock = new Object();

    private static volatile String uuid = "";

    private static volatile String imei = "";
    private static volatile String androidId = "";

    //=====================get deviceId==============================

    /**
     * get UniqueId
     */
    public static String getDeviceId(Context context) {
        synchronized (deviceIdLock) {
            if (TextUtils.isEmpty(deviceId)) {
                // A stored ID takes precedence: preferences are checked first, then the hidden
                // file in external storage.
                String id = readDeviceIdPref(context);
                if (TextUtils.isEmpty(id)) {
                    id = YFileUtils.readFilesFromExternalStore(context, ".drateno", null);
                }
                // Only a newly derived ID is persisted. An ID found in one store is not copied
                // into the other.
                if (TextUtils.isEmpty(id)) {
                    id = getIMEI(context);
                    if (TextUtils.isEmpty(id)) {
                        // getGoogleAdId throws when called on the main thread, when the Play Store
                        // is missing, or when binding fails. Each of these cases just falls
                        // through to the Android ID.
                        try {
                            id = getGoogleAdId(context);
                        } catch (Exception e) {
                            YLog.i("Yodo1DeviceUtils", e);
                        }


                    }
                    if (TextUtils.isEmpty(id)) {
                        id = getAndroidID(context);
                    }
                    if (TextUtils.isEmpty(id)) {
                        id = getUUID();
                    }
                    // Persisted to both stores so that later processes stop at the first or second
                    // step.
                    saveDeviceIdPref(context, id);
                    YFileUtils.writeFileToExternalStore(context, id, ".drateno", false, null);

                }
                deviceId = id;
                YLog.i("Yodo1DeviceUtils", "deviceId:" + deviceId);
            }
        }
        // Logged after the lock is released; it reads the volatile field.
        Log.d(YLog.getTAG(), "getDeviceId = " + deviceId);
        return deviceId;
    }

    private static String readDeviceIdPref(Context context) {
        return YSharedPreferences.getString(context, "user_device_id");
    }

    private static void saveDeviceIdPref(Context context, String deviceId) {
        YSharedPreferences.put(context, "user_device_id", deviceId);
    }

    /**
     * 获取手机国家编码
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            return "";
        }
        String countryCode = "";
        // API 24 and newer expose a locale list, whose first entry is the primary locale. Older
        // releases have only the single deprecated locale field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        return countryCode;
    }

    /**
     * 获取语言
     */
    public static String getLanguageCode(Context context) {
        if (context == null) {
            return "";
        }
        String languageCode = "";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            languageCode = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            languageCode = context.getResources().getConfiguration().locale.getLanguage();
        }
        return languageCode;
    }

    /**
     * get device info
     */
    public static synchronized JSONObject getDeviceInfo(Context context) {

        // Built on the first call and then cached, so the wifi flag reflects the first call only.
        // The returned object is the cached instance itself, so a change one caller makes to it is
        // seen by all later callers. The method is synchronized so that only one thread builds it.
        if (deviceInfo != null) {
            return deviceInfo;
        }

        deviceInfo = new JSONObject();

        try {
            deviceInfo.put("platform", "Android");
            deviceInfo.put("originalSystemVersion", "" + Build.VERSION.SDK_INT);
            // Brand and manufacturer are joined and uppercased so that check can match a vendor
            // name appearing in either field.
            deviceInfo.put("osVersion", check((Build.BRAND + Build.MANUFACTURER).toUpperCase()));
            deviceInfo.put("deviceType", "" + Build.MODEL);
            deviceInfo.put("manufacturer", "" + Build.MANUFACTURER);
            deviceInfo.put("wifi", Yodo1NetWorkUtils.isWifiConnected(context) ? "true" : "false");
            deviceInfo.put("carrier", "" + Yodo1NetWorkUtils.getCellularOperatorType(context));

        } catch (JSONException e) {

            // A JSON failure leaves a partly filled object, which is still cached and returned.
            YLog.i("get device info exception ", e);
        }
        return deviceInfo;
    }

    /**
     * get Google Advertising Id
     */
    public static String getGoogleAdId(Context context) {
        // checked exceptions are rethrown without being declared
        try {
            // A cached ID is returned even on the main thread; only an uncached lookup needs a
            // worker thread.
            if (!TextUtils.isEmpty(googleAdId)) {
                return googleAdId;
            }

            // Service connection callbacks arrive on the main thread, so blocking in getBinder on
            // that thread would wait forever.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IllegalStateException("Cannot call in the main thread, You must call in the other thread");
            }

            try {
                PackageManager pm = context.getPackageManager();
                // Throws NameNotFoundException when the Play Store package is absent, which ends
                // the lookup before any bind is attempted.
                pm.getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                throw e;
            }

            AdvertisingConnection connection = new AdvertisingConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // A true result only means the bind was started. getBinder then blocks until
            // onServiceConnected delivers the binder.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                    googleAdId = adInterface.getId();
                    YLog.d("Yodo1DeviceUtils", "getGoogleAdId: " + googleAdId);
                    return googleAdId;
                } catch (Exception exception) {
                    throw exception;
                } finally {
                    // Unbinding in finally releases the service whether the transaction succeeds
                    // or throws.
                    context.unbindService(connection);
                }
            } else {
                throw new IOException("Google Play connection failed");
            }
        } catch (Throwable throwable) {
            // Errors and runtime exceptions pass through unchanged. getDeviceId catches Exception
            // to absorb the checked ones as well.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as is while the
     * compiler sees no checked exception. The RuntimeException return type only lets callers write
     * throw sneakyThrow(...); the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One-shot connection that hands the binder from the main-thread callback to the waiting
     * caller through a queue.
     */
    private static final class AdvertisingConnection implements ServiceConnection {
        boolean retrieved = false;
        /**
         * Capacity one: it holds the single binder between the callback and getBinder.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                /* ignore */
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Can be called once per connection; a second call throws IllegalStateException. take
         * blocks with no timeout until onServiceConnected has run.
         */
        public IBinder getBinder() throws InterruptedException {
            if (this.retrieved)
                throw new IllegalStateException();
            this.retrieved = true;
            return this.binderQueue.take();
        }
    }

    /**
     * Minimal client proxy that calls the identifier service through raw Parcel transactions
     * instead of a generated stub.
     */
    private static final class AdvertisingInterface implements IInterface {
        private IBinder binder;

        public AdvertisingInterface(IBinder binder) {
            this.binder = binder;
        }

        public IBinder asBinder() {
            return binder;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                // The interface token must match the descriptor the remote side checks before it
                // handles transaction code 1.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply, before the string is
                // read.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Sends the flag as an int with transaction code 2 and reads an int back; any nonzero
         * reply means true.
         */
        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(paramBoolean ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    /**
     * get IMEI
     */
    public static String getIMEI(Context context) {
        // Only a non-empty IMEI is cached, so a missing permission is checked again on every call.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        if (Yodo1BaseUtils.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // The device ID is read only up to Android 9 (API 28); on newer releases imei
                // stays empty.
                if (tm != null && Yodo1PermissonUtils.hasPermission(context, "android.permission.READ_PHONE_STATE") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    imei = tm.getDeviceId();
                    // The value "0" and the all-zero value are treated as having no IMEI.
                    if (TextUtils.isEmpty(imei) || "0".equals(imei) || "000000000000000".equals(imei)) {
                        imei = "";
                    }
                }
            } catch (Exception e) {
                // A SecurityException or any other failure yields an empty string.
                imei = "";
            }
        }
        YLog.d("Yodo1DeviceUtils", "getIMEI: " + imei);
        return imei;
    }

    /**
     * get android ID
     */
    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        // Cached only once a value is found. A null value is returned as an empty string.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        YLog.d("Yodo1DeviceUtils", "getAndroidID: " + androidId);
        return !TextUtils.isEmpty(androidId) ? androidId : "";
    }

    /**
     * get UUID
     */
    public static String getUUID() {
        // Generated once per process and kept only in memory; getDeviceId is what persists it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        YLog.d("Yodo1DeviceUtils", "getUUID: " + uuid);
        return uuid;
    }

    /**
     * Returns whatever the current Wi-Fi connection info reports. If the Wi-Fi manager or the info
     * call fails, the exception is logged and the empty string is returned.
     */
    public static String getMacAddress(Context context) {
        String mac = "";
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            mac = manager.getConnectionInfo().getMacAddress();
        } catch (final Exception ignored) {
            YLog.d("getMacAddress", ignored);
        }
        return mac;
    }
}
