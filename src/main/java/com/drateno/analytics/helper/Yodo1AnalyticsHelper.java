/*
 * Fans each analytics call out to every adapter the analytics factory holds, in the factory map's
 * order. initSDK stores the context that the event calls use, applies any privacy set earlier,
 * registers the lifecycle observer once, and sends onCreate once to adapters when given an
 * Activity. Charge requests are remembered by order id until a success or fail reports them. The
 * property getters return the first adapter's non-null answer.
 */
package com.drateno.analytics.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drateno.analytics.exception.InvalidSignatureException;
import com.drateno.analytics.factory.AnalyticsActivityObserver;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fans every analytics call out to the adapters the factory loaded, in the factory's order.
 */
public class Yodo1AnalyticsHelper {

    private static final String TAG = "[Yodo1AnalyticsHelper] ";
    /**
     * Created on the first getInstance call.
     */
    private static Yodo1AnalyticsHelper instance;

    /**
     * Null until initSDK. The event, purchase-validation and privacy calls use it, and
     * orInitContext falls back to it.
     */
    private Context context;
    /**
     * Kept so a privacy set before initSDK still reaches the adapters when initSDK calls
     * setPrivacy(privacy).
     */
    private Yodo1Privacy privacy;
    /**
     * The observer is registered only once, however many times initSDK runs.
     */
    private boolean lifeCycleRegistered = false;
    /**
     * Stays false until initSDK receives an Activity, so onCreate goes out at most once.
     */
    private boolean activityCreated = false;
    /**
     * Charge requests by order id, so success and fail report the same order.
     */
    private final Map<String, Yodo1DMPPay> payMap = new HashMap<String, Yodo1DMPPay>();

    private Yodo1AnalyticsHelper() {
    }

    public static Yodo1AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsHelper();
        }
        return instance;
    }

    /**
     * A new list is built on each call, skipping null map values, so every fan-out sees the
     * adapters present at call time.
     */
    private List<AdapterAnalyzeBase> getAdapters() {
        List<AdapterAnalyzeBase> list = new ArrayList<AdapterAnalyzeBase>();
        for (AdapterAnalyzeBase adapter : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().values()) {
            if (adapter != null) {
                list.add(adapter);
            }
        }
        return list;
    }

    /**
     * The deprecated calls pass the Unity bridge's Activity, which is null unless its own initSDK
     * ran; the Context from initSDK stands in for it.
     */
    private Context orInitContext(Context context) {
        // Example: null with a stored context gives the stored one; before initSDK both are null,
        // and adapters get null.
        return context != null ? context : this.context;
    }

    private static HashMap<String, Object> toHashMap(Map<String, Object> map) {
        // The copy is made per adapter inside each loop, so one adapter changing its map does not
        // change what the next one gets; null stays null.
        return map == null ? null : new HashMap<String, Object>(map);
    }

    public void onCreateApplication(Application application) {
        YLog.d(TAG + "onCreateApplication");
        // initSDK calls this factory init again.
        Yodo1AnalyticsAdapterFactory.getInstance().initAnalyticsAdapter();
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onCreateApplication(application);
        }
    }

    public void setPrivacy(Yodo1Privacy privacy) {
        this.privacy = privacy;
        // Before initSDK the privacy is only stored; it reaches adapters when initSDK calls this
        // again. A null privacy sends nothing.
        if (context == null || privacy == null) {
            return;
        }
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.setPrivacy(privacy, context);
        }
    }

    /**
     * May run more than once (the game and the advert part both call it): the adapters get the
     * Activity's onCreate once, and the later Activity lifecycle through the bridge's observer.
     */
    public void initSDK(Context context) {
        YLog.d(TAG + "initSDK, context: " + context);
        // The context must be set before setPrivacy below, or the stored privacy would be returned
        // on again without reaching the adapters.
        this.context = context;
        // Loading adapters before setPrivacy means adapters added by this call also get the
        // privacy.
        Yodo1AnalyticsAdapterFactory.getInstance().initAnalyticsAdapter();
        setPrivacy(privacy);
        if (!lifeCycleRegistered) {
            lifeCycleRegistered = true;
            Yodo1BridgeUtils.registerLifeCycle(new AnalyticsActivityObserver());
        }
        // A non-Activity context, such as an Application, skips onCreate and leaves the flag
        // false, so a later initSDK with an Activity still delivers it.
        if (context instanceof Activity && !activityCreated) {
            activityCreated = true;
            for (AdapterAnalyzeBase adapter : getAdapters()) {
                adapter.onCreate((Activity) context);
            }
        }
    }

    public void createRole(String roleName) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.createRole(roleName);
        }
    }

    public void login(Yodo1DMPAccount account) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.login(account);
        }
    }

    public void setAccount(Yodo1DMPAccount account) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.setAccount(account);
        }
    }

    public void logout() {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.logout();
        }
    }

    /**
     * One pay object is built and shared by all adapters. A repeated orderId replaces the earlier
     * request in the map.
     */
    public void onChargeRequest(String orderId, String itemId, double price, String currencyType, double coin, int payChannel) throws InvalidSignatureException {
        Yodo1DMPPay pay = new Yodo1DMPPay(orderId, itemId, price, currencyType, coin, payChannel, null);
        payMap.put(orderId, pay);
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onChargeRequest(pay);
        }
    }

    public void onChargeSuccess(String orderId) throws InvalidSignatureException {
        // Removing means each request is reported once. A second success or fail for the same id,
        // or one with no request, is logged and sends nothing.
        Yodo1DMPPay pay = payMap.remove(orderId);
        if (pay == null) {
            YLog.e(TAG, "onChargeSuccess, no charge request for orderId: " + orderId);
            return;
        }
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onChargeSuccess(pay);
        }
    }

    public void onChargeFail(String orderId) throws InvalidSignatureException {
        Yodo1DMPPay pay = payMap.remove(orderId);
        if (pay == null) {
            YLog.e(TAG, "onChargeFail, no charge request for orderId: " + orderId);
            return;
        }
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onChargeFail(pay);
        }
    }

    public void event(String eventName, Map<String, Object> properties) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            // Uses the context stored by initSDK (null before it). If an adapter throws, the loop
            // stops, so later adapters miss the event; the same holds for every throwing fan-out
            // here.
            adapter.onEvent(context, eventName, toHashMap(properties));
        }
    }

    public void onEventAppsflyer(String eventName, Map<String, Object> properties) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onEventAppsflyer(context, eventName, toHashMap(properties));
        }
    }

    public void onEventSwrve(String eventName, Map<String, Object> properties) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onEventSwrve(context, eventName, toHashMap(properties));
        }
    }

    public void onUserUpdateSwrve(Map<String, Object> properties) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onUserUpdateSwrve(toHashMap(properties));
        }
    }

    public void missionBegin(String missionId) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.missionBegin(missionId);
        }
    }

    public void missionCompleted(String missionId) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.missionCompleted(missionId);
        }
    }

    public void missionFailed(String missionId, String reason) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.missionFailed(missionId, reason);
        }
    }

    public void onPurchanse(String item, int itemNumber, double priceInVirtualCurrency) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onPurchanse(item, itemNumber, priceInVirtualCurrency);
        }
    }

    public void onUse(String item, int amount, double price) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onUse(item, amount, price);
        }
    }

    public void onReward(double virtualCurrencyAmount, int reason, String source) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onReward(virtualCurrencyAmount, reason, source);
        }
    }

    public void setPlayerLevel(int level) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.setPlayerLevel(level);
        }
    }

    /**
     * extra is passed as given; it is not copied per adapter like the maps above.
     */
    public void onValidateInAppPurchase(String publicKey, String signature, String purchaseData, String productId, String currency, HashMap<String, String> extra) throws InvalidSignatureException {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onValidateInAppPurchase(context, publicKey, signature, purchaseData, productId, currency, extra);
        }
    }

    public void onClearSuperProperties(Context context) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            // The context is resolved per adapter through orInitContext; the other context-taking
            // calls below do the same.
            adapter.onClearSuperProperties(orInitContext(context));
        }
    }

    /**
     * The first adapter that answers wins.
     */
    public String onGetSuperProperty(Context context, String propertyName) {
        // Example: if adapter A answers null and B answers "x", the result is "x" and adapters
        // after B are not asked. If none answers, the result is null.
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            String value = adapter.onGetSuperProperty(orInitContext(context), propertyName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public String onGetSuperPropertys(Context context) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            // Same first-non-null rule as onGetSuperProperty.
            String value = adapter.onGetSuperPropertys(orInitContext(context));
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public void onRegisterSuperProperty(Context context, String propertyName, Object value) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onRegisterSuperProperty(orInitContext(context), propertyName, value);
        }
    }

    public void onUnregisterSuperProperty(Context context, String propertyName) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onUnregisterSuperProperty(orInitContext(context), propertyName);
        }
    }

    public void onTrack(Context context, String trackName) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.onTrack(orInitContext(context), trackName);
        }
    }

    /**
     * Takes no context; the adapters get only the track, property and value.
     */
    public void saveTrack(String trackName, String propertyName, Object value) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.saveTrack(trackName, propertyName, value);
        }
    }

    /**
     * Resolves the context like the other track calls.
     */
    public void submitTrack(Context context, String trackName) {
        for (AdapterAnalyzeBase adapter : getAdapters()) {
            adapter.submitTrack(orInitContext(context), trackName);
        }
    }
}
