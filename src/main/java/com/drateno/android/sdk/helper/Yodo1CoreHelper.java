/*
 * Relays application and activity lifecycle callbacks to Yodo1Builder and to the account, pay and
 * share helpers, and reaches the optional advert module through reflection so the SDK still starts
 * when that module is absent. initSDK stores the appkey and region in Yodo1Builder, then starts
 * the online config and the OPS builder. queryUserAgreementHasUpdate later reads that appkey back
 * from Yodo1Builder. The onResume and onPause callbacks keep a foreground flag that other code can
 * poll. Every onDestroy also shuts down the shared HTTP manager, the online config and the cache.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1QueryUserAgreementCallback;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.sdk.adapter.ILifecycle;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.drateno.sdk.kit.cache.YCacheUtils;

public class Yodo1CoreHelper implements ILifecycle {
    private static final String TAG = "[Yodo1CoreHelper] ";
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static Yodo1CoreHelper instance;
    /**
     * Volatile, so a thread other than the UI thread reads the latest value written by onResume or
     * onPause.
     */
    private volatile boolean isForeground = false;

    private Yodo1CoreHelper() {
    }

    public static Yodo1CoreHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1CoreHelper();
        }
        return instance;
    }

    @Override
    public void attachBaseContextApplication(Application application, Context context) {
        YLog.d(TAG, "attachBaseContextApplication call ...");
        // The Application reaches Yodo1Builder before the pay helper receives attachBaseContext.
        Yodo1Builder.getInstance().setApplication(application);
        Yodo1PayHelper.getInstance().attachBaseContextApplication(application, context);
    }

    @Override
    public void onCreateApplication(Application application) {
        YLog.d(TAG, "onCreateApplication call ...");
        Yodo1AccountHelper.getInstance().onCreateApplication(application);
        Yodo1PayHelper.getInstance().onCreateApplication(application);
        Yodo1ShareHelper.getInstance().onCreateApplication(application);
        // The ad part, when present, starts with the app too: its splash and its activity observer.
        try {
            // Any failure here is caught below: a missing class, a missing method, or an exception
            // thrown inside the advert code's onCreateApplication. It is only logged, and
            // application start-up carries on.
            Class<?> adsClass = Class.forName("com.drateno.advert.helper.AdvertHelper");
            Object ads = adsClass.getMethod("getInstance").invoke(null);
            adsClass.getMethod("onCreateApplication", Application.class).invoke(ads, application);
        } catch (Exception e) {
            YLog.d(TAG + "com.drateno.advert.helper.AdvertHelper was not started: " + e);
        }
    }

    /**
     * The pay helper is the only receiver of low-memory, trim-memory and configuration callbacks.
     */
    public void onLowMemoryApplication(Application application) {
        YLog.d(TAG, "onLowMemoryApplication call ...");
        Yodo1PayHelper.getInstance().onLowMemoryApplication(application);
    }

    public void onTrimMemoryApplication(Application application, int level) {
        YLog.d(TAG, "onTrimMemoryApplication call ...");
        Yodo1PayHelper.getInstance().onTrimMemoryApplication(application, level);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        YLog.d(TAG, "onConfigurationChanged call ...");
        Yodo1PayHelper.getInstance().onConfigurationChanged(application, newConfig);
    }

    /**
     * Asks the UI helper for the server's consent data and compares it with the versions saved
     * locally. It reports true when the agreement should be shown and false otherwise. For
     * example, suppose the saved versions are "1"/"2" and the server sends "1"/"3". The privacy
     * versions differ, so the result is true, and "1"/"3" are saved. The next call with the same
     * server data then reports false.
     */
    public void queryUserAgreementHasUpdate(final Activity activity, final Yodo1QueryUserAgreementCallback callback) {
        final String appkey = Yodo1Builder.getInstance().getGameAppkey();
        Yodo1UIHelper.getInstance().getOnlineUserConsent(appkey, activity, new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean open_switch, int age, int limitAge, String term, String term_version, String privacy, String privacy_version) {
                // A null or empty value for either key is taken to mean no agreement has been
                // saved yet.
                String local_terms_version = YSharedPreferences.getString(activity, Yodo1UIHelper.TERMSAGREEMENT);
                String local_privacy_version = YSharedPreferences.getString(activity, Yodo1UIHelper.PLOICYAGREEMENT);

                YLog.d(TAG, "queryOnlineUserConsent open_switch: " + open_switch);
                YLog.d(TAG, "queryOnlineUserConsent age: " + age);
                YLog.d(TAG, "queryOnlineUserConsent limitAge: " + limitAge);
                YLog.d(TAG, "queryOnlineUserConsent license_info_term: " + term);
                YLog.d(TAG, "queryOnlineUserConsent license_info_privacy: " + privacy);
                YLog.d(TAG, "queryOnlineUserConsent license_term_version: " + term_version);
                YLog.d(TAG, "queryOnlineUserConsent license_privacy_version: " + privacy_version);

                if (open_switch) {
                    // If either version is missing, this counts as a first run, even when the
                    // other version is present.
                    if (TextUtils.isEmpty(local_terms_version) || TextUtils.isEmpty(local_privacy_version)) {
                        if (callback != null) {
                            callback.onResult(true, limitAge,term,privacy);
                            // The new versions and links are saved only after the callback has
                            // run, and only when a callback was given. Later calls compare against
                            // these saved values.
                            YSharedPreferences.put(activity, Yodo1UIHelper.TERMSAGREEMENT, term_version);
                            YSharedPreferences.put(activity, Yodo1UIHelper.TERMSAGREEMENT_LINK, term);

                            YSharedPreferences.put(activity, Yodo1UIHelper.PLOICYAGREEMENT, privacy_version);
                            YSharedPreferences.put(activity, Yodo1UIHelper.PLOICYAGREEMENT_LINK, privacy);
                        }
                    } else {
                        // Both versions must match exactly. A change in either one, including a
                        // downgrade, gives true.
                        if (local_terms_version.equals(term_version) && local_privacy_version.equals(privacy_version)) {
                            if (callback != null){
                                callback.onResult(false, limitAge,term,privacy);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(true, limitAge,term,privacy);
                                YSharedPreferences.put(activity, Yodo1UIHelper.TERMSAGREEMENT, term_version);
                                YSharedPreferences.put(activity, Yodo1UIHelper.TERMSAGREEMENT_LINK, term);

                                YSharedPreferences.put(activity, Yodo1UIHelper.PLOICYAGREEMENT, privacy_version);
                                YSharedPreferences.put(activity, Yodo1UIHelper.PLOICYAGREEMENT_LINK, privacy);
                            }
                        }
                    }
                } else {
                    // When the server switch is off, the result is false and nothing is saved
                    // locally.
                    if (callback != null) {
                        callback.onResult(false, limitAge,term,privacy);
                    }
                }
            }
        });
    }

    /**
     * The appkey and region must be in Yodo1Builder before the OPS builder is created. The OPS
     * builder also takes the publish channel code from Yodo1Builder.
     */
    public void initSDK(Activity activity, String appkey, String regionCode) {
        YLog.d(TAG, "initSDK call ...");
        Yodo1Builder.getInstance().setGameAppkey(appkey);
        Yodo1Builder.getInstance().setRegionCode(regionCode);

        initOnlineConfig(activity, appkey);

        Yodo1OPSBuilder.getInstance()
                .create(activity, appkey, regionCode,
                        Yodo1Builder.getInstance().getPublishChannelCode());
    }

    /**
     * init always runs. The config fetch is started from here only when Yodo1Advert cannot be
     * loaded. When that class is present, this method makes no fetch.
     */
    private void initOnlineConfig(Activity activity, String appkey) {
        Yodo1OnlineConfig.getInstance().init(activity, appkey);
        try {
            Class.forName("com.drateno.advert.open.Yodo1Advert");
        } catch (Exception e) {
            YLog.d(TAG + "com.drateno.advert.open.Yodo1Advert was not found, get online config...");
            // The listener only logs the result code. The returned data is not used here.
            Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
                @Override
                public void getDataFinish(int code, String s) {
                    YLog.d(TAG + "getOnlineConfig code: " + code);
                }
            });
        }
    }

    public void setPrivacy(Yodo1Privacy privacy) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The two logged timestamps bracket the time spent in the builder and helper onCreate
        // calls.
        YLog.d(TAG, activity.getClass().getName() + "'s onCreate start, the time is " + System.currentTimeMillis());
        Yodo1Builder.getInstance().onCreateActivity(activity);
        Yodo1AccountHelper.getInstance().onCreate(activity);
        Yodo1PayHelper.getInstance().onCreate(activity);
        Yodo1ShareHelper.getInstance().onCreate(activity);
        YLog.d(TAG, activity.getClass().getName() + "'s onCreate end, the time is " + System.currentTimeMillis());
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        YLog.d(TAG, activity.getClass().getName() + "'s onResume call ...");
        // The flag is set before the builder and helpers are notified, so they see the activity as
        // foreground while they handle onResume.
        isForeground = true;
        Yodo1Builder.getInstance().onResumeActivity(activity);
        Yodo1AccountHelper.getInstance().onResume(activity);
        Yodo1PayHelper.getInstance().onResume(activity);
        Yodo1ShareHelper.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YLog.d(TAG, activity.getClass().getName() + "'s onPause call ...");
        // The flag is cleared before the helpers' onPause, so isForeground already reports false
        // while they run.
        isForeground = false;
        Yodo1AccountHelper.getInstance().onPause(activity);
        Yodo1PayHelper.getInstance().onPause(activity);
        Yodo1ShareHelper.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        // Only the pay helper receives onStop. Nothing is logged here, unlike the other callbacks.
        Yodo1PayHelper.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YLog.d(TAG, activity.getClass().getName() + "'s onDestroy call ...");

        // These shared services are torn down on every onDestroy call, whichever activity is
        // passed. The builder and helper teardown follows, and the cache is cleared last.
        Yodo1HttpManage.getInstance().onDestroy();
        Yodo1OnlineConfig.getInstance().onDestroy();

        Yodo1Builder.getInstance().onDestroyActivity(activity);
        Yodo1AccountHelper.getInstance().onDestroy(activity);
        Yodo1PayHelper.getInstance().onDestroy(activity);
        Yodo1ShareHelper.getInstance().onDestroy(activity);
        YCacheUtils.getInstance().clear();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YLog.d(TAG, activity.getClass().getName() + "'s onActivityResult call ...");
        // Every result goes to the pay, account and share helpers in that order, whatever the
        // requestCode is. Each helper has to ignore codes it does not own.
        Yodo1PayHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Yodo1AccountHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Yodo1ShareHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        YLog.d(TAG, activity.getClass().getName() + "'s onNewIntent call ...");
        Yodo1AccountHelper.getInstance().onNewIntent(activity, intent);
        Yodo1PayHelper.getInstance().onNewIntent(activity, intent);
        Yodo1ShareHelper.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged. No helper receives them.
        YLog.d(TAG, activity.getClass().getName() + "'s onRequestPermissionsResult call ...");
    }

    /**
     * True between the game activity's onResume and onPause.
     */
    public boolean isForeground() {
        return isForeground;
    }

    public void onBackPressed(Activity activity) {
        // Only the pay helper sees back presses.
        Yodo1PayHelper.getInstance().onBackPressed(activity);
    }
}
