/*
 * Resolves the terms and privacy links. Both public getters go through getLicense, which prefers a
 * value from the basic config and otherwise builds a built-in page name from the device language.
 */
package com.drateno.android.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * The bundled terms and privacy links: the config's CHANNEL_USER_URL / CHANNEL_PRIVACY_URL, else
 * the built-in page in English or Chinese by the current language.
 */
public class YPrivacyUtils {

    private static final String TERMS_URL = "https://gamepolicy.example/terms_of_Service_";
    private static final String PRIVACY_URL = "https://gamepolicy.example/privacy_policy_";

    public static String getTermsLicense(Context context) {
        return getLicense(context, "CHANNEL_USER_URL", TERMS_URL);
    }

    public static String getPrivacyLicense(Context context) {
        return getLicense(context, "CHANNEL_PRIVACY_URL", PRIVACY_URL);
    }

    private static String getLicense(Context context, String key, String builtIn) {
        String url = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(key);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        // Any language other than English falls to the Chinese page, so a French locale gives
        // builtIn + "zh.html", the same as a Chinese one.
        String language = Yodo1LocaleUtils.getCurrentLocale(context).getLanguage();
        return builtIn + ("en".equalsIgnoreCase(language) ? "en" : "zh") + ".html";
    }
}
