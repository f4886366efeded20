/*
 * Reads values from the online config that Yodo1OnlineConfig caches, and manages a list of report
 * fields that get copied into outgoing JSON objects. getConfigData chooses a JSON accessor from
 * the runtime type of the default value. getYodo1OnlineConfigParams tries a country-suffixed key
 * before the plain key. saveReportFields stores the "report_fields" array in shared preferences.
 * getReportFields parses that stored array once into a static cache, and appendReportFields writes
 * each entry's key and value into a target object.
 */
package com.drateno.android.sdk.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YOnlineConfigUtils {
    private static final String TAG = "[YOnlineConfigUtils]";

    /**
     * Filled by the first getReportFields call and never reset in this class, so a later
     * saveReportFields changes only the stored preference, not what this process returns.
     */
    private static JSONArray reportFieldsCache = null;

    /**
     * 从在线参数中获取key对应的值，没有在线参数时返回默认值
     *
     * @param context      The context.
     * @param key          The key
     * @param defaultValue The default value
     */
    // Default value 不同类型，getConfigData返回不同类型的结果
    @SuppressWarnings("unchecked")
    public static <T> T getConfigData(Context context, String key, T defaultValue) {
        YLog.i(TAG, "getConfigData,key:" + key + " default:" + defaultValue);
        T result = null;
        try {
            // Reads top-level keys of the full server response, not the "data" object that
            // getConfigParam reads. A cached file that is not valid JSON throws JSONException
            // here, which ends in the default being returned.
            JSONObject onlineJson = Yodo1OnlineConfig.getInstance().getOnlineConfigJson(context);
            if (onlineJson != null && onlineJson.has(key)) {
                // The result type follows the runtime type of defaultValue, so a null default
                // falls through to opt() and returns whatever object is stored.
                if (defaultValue instanceof Boolean) {
                    // optBoolean accepts a boolean or the strings "true"/"false" in any case; any
                    // other stored value yields false, not the default, because the key exists.
                    result = (T) Boolean.valueOf(onlineJson.optBoolean(key));
                } else if (defaultValue instanceof String) {
                    result = (T) onlineJson.optString(key);
                } else if (defaultValue instanceof Integer) {
                    // optInt coerces: a stored 12.9 or "12" both give 12, while a non-numeric
                    // value gives 0 rather than the default.
                    result = (T) Integer.valueOf(onlineJson.optInt(key));
                } else if (defaultValue instanceof Double) {
                    result = (T) Double.valueOf(onlineJson.optDouble(key));
                } else if (defaultValue instanceof Long) {
                    result = (T) Long.valueOf(onlineJson.optLong(key));
                } else if (defaultValue instanceof JSONArray) {
                    result = (T) onlineJson.optJSONArray(key);
                } else if (defaultValue instanceof JSONObject) {
                    result = (T) onlineJson.optJSONObject(key);
                } else {
                    // The cast is unchecked, so if the stored object does not match T the
                    // ClassCastException appears at the caller's assignment, not here.
                    result = (T) onlineJson.opt(key);
                }
                YLog.i(TAG, "getConfigData,key:" + key + " default:" + result);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when no full config exists yet, it failed to parse, or it lacks the key. The
        // default is then returned unchanged.
        YLog.i(TAG, "getConfigData,key:" + key + " default:" + defaultValue);
        return defaultValue;
    }

    public static <T> T getConfigData(String key, T defaultValue) {
        // Needs Yodo1Builder to already hold the application, since that is the context used for
        // reading the cache files.
        return getConfigData(Yodo1Builder.getInstance().getApplication(), key, defaultValue);
    }

    public static JSONArray getReportFields(Context context) {
        if (reportFieldsCache != null) {
            return reportFieldsCache;
        }
        // A missing or empty stored value fails to parse, and the catch below caches an empty
        // array, so this method does not return null.
        String data = YSharedPreferences.getString(context, "report_fields");
        try {
            reportFieldsCache = new JSONArray(data);
        } catch (Exception e) {
            YLog.e(TAG, e);
            reportFieldsCache = new JSONArray();
        }
        return reportFieldsCache;
    }

    /**
     * 获取OnlineConfig的 参数
     *
     * @param key The key
     * @return the string of value.
     */
    public static String getYodo1OnlineConfigParams(String key) {
        YLog.i(TAG, "getYodo1OnlineConfigParams,key:" + key);
        // For a device country "US" and key "sku", "sku_US" is tried first; an empty or literal
        // "null" result falls back to "sku". An empty country gives the key "sku_".
        String country = Locale.getDefault().getCountry();
        String countryKey = key + "_" + country;
        String countrySkuId = Yodo1OnlineConfig.getInstance().getConfigParam(countryKey, "");
        if (TextUtils.isEmpty(countrySkuId) || "null".equals(countrySkuId)) {
            countrySkuId = Yodo1OnlineConfig.getInstance().getConfigParam(key, "");
        }
        return countrySkuId;
    }

    public static void saveReportFields(Context context, JSONObject jsonObj) {
        if (jsonObj != null) {
            JSONArray reportFields = jsonObj.optJSONArray("report_fields");
            // An absent array is stored as "", which getReportFields later turns into an empty
            // array.
            YSharedPreferences.put(context, "report_fields", reportFields == null ? "" : reportFields.toString());
        }
    }

    public static void appendReportFields(Context context, JSONObject targetJson) {
        JSONArray reportFields = getReportFields(context);
        if (reportFields == null || reportFields.length() == 0 || targetJson == null) {
            return;
        }
        for (int i = 0; i < reportFields.length(); i++) {
            try {
                // Items that are not objects throw and are skipped by the catch, so one bad entry
                // does not stop the others.
                JSONObject item = reportFields.getJSONObject(i);
                String key;
                if (item.has("key")) {
                    key = item.getString("key");
                } else {
                    key = null;
                }
                String value;
                if (item.has("value")) {
                    value = item.getString("value");
                } else {
                    value = null;
                }
                if (!TextUtils.isEmpty(key)) {
                    // With org.json, putting a null value removes the key, so an entry that has
                    // "key" but no "value" deletes that key from the target; existing keys are
                    // overwritten.
                    targetJson.put(key, value);
                }
            } catch (JSONException e) {
                YLog.i(TAG, e);
            }
        }
    }
}
