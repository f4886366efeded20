/*
 * Loads .properties data from app assets or raw resources and keeps two per-instance caches behind
 * a lazily created singleton. initProperties fills the config cache from the raw resource named
 * drateno_games_config. It must run before getBasicConfigValue or putBasicConfigValue, which
 * otherwise return null and false. The first getBasicConfigValueFromAssets call fills the assets
 * cache. Both static loaders close their stream on every path and log ordinary exceptions instead
 * of passing them on.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@Deprecated
public class Yodo1PropertiesUtils {
    private static Yodo1PropertiesUtils instance;
    private Properties assetsProperties;
    private Properties configProperties;

    private Yodo1PropertiesUtils() {
    }

    public static Yodo1PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new Yodo1PropertiesUtils();
        }
        return instance;
    }

    /**
     * Returns null for an empty path. Otherwise the Properties object exists before the asset is
     * opened, so a missing asset or a failed load returns an empty or partly filled object, not
     * null. Example: a path naming no asset makes open throw, in stays null, and the empty
     * Properties is returned.
     */
    public static Properties getPropertiesFromAssets(Context context, String filePath) {
        Properties properties = null;
        InputStream in = null;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                properties = new Properties();
                in = context.getAssets().open(filePath);
                properties.load(in);
            } else {
                YLog.d("[Yodo1PropertiesUtils] filePath is null : ");
            }
            if (in == null) {
                return properties;
            }
            try {
                in.close();
                return properties;
            } catch (IOException e2) {
                e2.printStackTrace();
                return properties;
            }
        } catch (Exception e) {
            YLog.d("[Yodo1PropertiesUtils] getProperties failed : " + filePath);
            if (in == null) {
                return properties;
            }
            try {
                in.close();
                return properties;
            } catch (IOException e22) {
                e22.printStackTrace();
                return properties;
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e222) {
                    e222.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Same contract as the assets loader, keyed by resource ID: a resID of 0 or below gives null,
     * while a later failure gives an empty or partly filled object.
     */
    public static Properties getPropertiesFromRaw(Context context, int resID) {
        Properties properties = null;
        InputStream in = null;
        try {
            if (resID > 0) {
                properties = new Properties();
                in = context.getResources().openRawResource(resID);
                properties.load(in);
            } else {
                YLog.d("[Yodo1PropertiesUtils] res not found : " + resID);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return properties;
        } catch (IOException e1) {
            e1.printStackTrace();
            YLog.d("[Yodo1PropertiesUtils] getPropertiesFromRaw failed");
            if (in == null) {
                return properties;
            }
            try {
                in.close();
                return properties;
            } catch (IOException e2) {
                e2.printStackTrace();
                return properties;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (in == null) {
                return properties;
            }
            try {
                in.close();
                return properties;
            } catch (IOException e22) {
                e22.printStackTrace();
                return properties;
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e222) {
                    e222.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Returns null when initProperties has not loaded the config or when the key is absent. An
     * empty value is logged as not found but is still returned as the empty string.
     */
    public String getBasicConfigValue(String property) {
        if (this.configProperties == null) {
            YLog.d("[Yodo1PropertiesUtils] get error, yodo1properties is not init ...");
            return null;
        }
        String value = this.configProperties.getProperty(property);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        YLog.d("[Yodo1PropertiesUtils] property not found : " + property);
        return value;
    }

    /**
     * The first call's filename decides what is cached; later calls read from that cache whatever
     * filename they pass.
     */
    public String getBasicConfigValueFromAssets(Context context, String filename, String property) {
        if (this.assetsProperties == null) {
            this.assetsProperties = getPropertiesFromAssets(context, filename);
        }
        String value = this.assetsProperties.getProperty(property);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        YLog.d("[Yodo1PropertiesUtils] property not found : " + property);
        return value;
    }

    public void initProperties(Context context) {
        if (this.configProperties == null) {
            // The resource is looked up by name at runtime. If it is absent the cache stays null
            // and the next call tries again. A failed load still leaves an empty Properties, so in
            // that case no retry happens.
            int resID = RR.raw(context, "drateno_games_config");
            if (resID > 0) {
                this.configProperties = getPropertiesFromRaw(context, resID);
            } else {
                YLog.d("[Yodo1PropertiesUtils] file is not find, filename : drateno_games_config");
            }
        }
    }

    public boolean putBasicConfigValue(String key, String value) {
        if (this.configProperties == null) {
            YLog.d("[Yodo1PropertiesUtils] put error, is not init ...");
            return false;
        }
        // Changes only the in-memory copy; nothing is written back. Properties rejects a null key
        // or value with a NullPointerException.
        this.configProperties.put(key, value);
        return true;
    }
}
