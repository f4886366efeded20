package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ThinkingData SDK (not the vendor's code, which no registry here serves): it
 * sends nothing; it records every call it is given in {@link #recorded}, one JSON object per call
 * ({"type", "event", "properties", "distinct_id", "account_id"}), for tests to read; the first is
 * "init" with the app id and server URL; with the track log on it prints each one.
 */
public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_START,
        APP_END,
        APP_CLICK,
        APP_VIEW_SCREEN,
        APP_CRASH,
        APP_INSTALL
    }

    /** Every recorded call; tests read and clear it. */
    public static final List<JSONObject> recorded = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static ThinkingAnalyticsSDK instance;
    private static boolean trackLog;

    private final String deviceId = UUID.randomUUID().toString();
    private String distinctId = UUID.randomUUID().toString();
    private String accountId;
    private JSONObject superProperties = new JSONObject();

    private ThinkingAnalyticsSDK() {
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        // Only the first config counts here, and later ones are ignored; the real SDK keeps a
        // separate instance for each app id.
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
            Map<String, String> settings = new HashMap<String, String>();
            settings.put("app_id", config.appId);
            settings.put("server_url", config.serverUrl);
            instance.record("init", null, new JSONObject(settings));
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void identify(String identity) {
        distinctId = identity;
    }

    public void login(String loginId) {
        accountId = loginId;
        record("login", null, null);
    }

    public void logout() {
        accountId = null;
        record("logout", null, null);
    }

    public void setSuperProperties(JSONObject properties) {
        superProperties = properties == null ? new JSONObject() : properties;
    }

    /**
     * Does nothing here, so no automatic events are recorded; the real SDK collects the listed
     * events itself.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
    }

    public void user_set(JSONObject properties) {
        record("user_set", null, properties);
    }

    /**
     * The super properties are merged under the event's own properties, as the SDK sends them.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            for (java.util.Iterator<String> it = superProperties.keys(); it.hasNext(); ) {
                String key = it.next();
                all.put(key, superProperties.opt(key));
            }
            if (properties != null) {
                for (java.util.Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    all.put(key, properties.opt(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        record("track", eventName, all);
    }

    private void record(String type, String event, JSONObject properties) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("type", type);
            entry.put("event", event);
            entry.put("properties", properties);
            entry.put("distinct_id", distinctId);
            entry.put("account_id", accountId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        recorded.add(entry);
        if (trackLog) {
            System.out.println("ThinkingData " + entry);
        }
    }
}
