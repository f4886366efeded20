/*
 * Applies a language the user chose, stored as a code under LOCALE_LANGUAGE in YSharedPreferences.
 * attachBaseContext (Android 7.0 and later) and multiLanguage read the stored code, and
 * getLanguageLocale maps it to a Locale. updateLocale rewrites the resources' configuration in
 * place, but only when needUpdateLocale finds that the current language differs. With nothing
 * stored, contexts and resources stay unchanged.
 */
package com.drateno.android.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.Locale;

/**
 * Drateno SDK 国际化多语言适配工具类
 */
public class Yodo1LocaleUtils {

    /**
     * 本地存储语言
     */
    public static final String LOCALE_LANGUAGE="Yodo1LocalLanguage";

    /**
     * 根据用户设置的语言返回上下文
     */
    public static Context attachBaseContext(Context context) {
        // Below Android 7.0 the context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context);
        }
        return context;
    }

    /**
     * 使用用户设置的语言创建上下文
     */
    private static Context updateResources(Context context) {
        String userLocal = YSharedPreferences.getString(context, LOCALE_LANGUAGE);
        if (TextUtils.isEmpty(userLocal)) {
            return context;
        } else {
            Locale locale = getLanguageLocale(context, userLocal);
            if (locale!=null){
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                // createConfigurationContext returns a new context, and the language only takes
                // effect where the caller uses that returned context, for example as the base
                // context.
                return context.createConfigurationContext(configuration);
            }else{
                return context;
            }
        }
    }

    /**
     * application调用，判断语言是否需要跟随修改
     */
    public static void multiLanguage(Application application) {
        String userLocal = YSharedPreferences.getString(application, LOCALE_LANGUAGE);
        YLog.d("Yodo1LocaleUtils, userLocal:"+userLocal);
        if (!TextUtils.isEmpty(userLocal)){
            YLog.d("Yodo1LocaleUtils, onCreate ...userLocal : " + userLocal);
            updateLocale(application,userLocal);
        }
    }

    /**
     * 获取当前语言
     */
    public static Locale getCurrentLocale(Context pContext) {
        Locale _Locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // From Android 7.0 the first entry of the locale list is the primary locale; older
            // versions expose a single locale field.
            _Locale = pContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            _Locale = pContext.getResources().getConfiguration().locale;
        }
        YLog.d("Yodo1LocaleUtils, 获取当前设备默认语言 : " + _Locale.getLanguage());
        return _Locale;
    }

    /**
     * 多语言支持，指定Locale参数，更新资源文件
     */
    public static void updateLocale(Context pContext, String language){
        // language must not be null, because switching on a null String throws
        // NullPointerException.
        Locale localeLanguage=getLanguageLocale(pContext,language);
        if (needUpdateLocale(pContext,language)){
            // This also changes Locale.getDefault(), which other code reads, such as the country
            // suffix in YOnlineConfigUtils.
            Locale.setDefault(localeLanguage);
            Resources _Resources = pContext.getResources();
            DisplayMetrics _DisplayMetrics = _Resources.getDisplayMetrics();
            Configuration _Configuration = _Resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                _Configuration.setLocale(localeLanguage);
            } else {
                _Configuration.locale = localeLanguage;
            }
            _Resources.updateConfiguration(_Configuration, _DisplayMetrics);
            YLog.d("Yodo1LocaleUtils, 已经升级到目标语言 ... : " + localeLanguage.getLanguage());
        }
    }

    /**
     * 获取当前语言是否与设置的语言类型不一致
     */
    public static boolean needUpdateLocale(Context pContext, String language) {
        // Compares only the language part: a stored "en" skips the update while the current locale
        // is English but triggers it while the current locale is French.
        return !TextUtils.isEmpty(language)  && !getCurrentLocale(pContext).getLanguage().equals(language);
    }

    /**
     * 根据字符串获取对应的Locale
     */
    public static Locale getLanguageLocale(Context context,String language){
        switch (language){
            case "en":
                return Locale.ENGLISH;
            case "zh":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh-hant":
                return Locale.TRADITIONAL_CHINESE;
            case "ko":
                return Locale.KOREAN;
            case "ja":
                return Locale.JAPANESE;
            case "fr":
                // "fr" and "de" map to country-specific locales (fr_FR, de_DE), while the codes
                // from "tr" on map to language-only locales.
                return Locale.FRANCE;
            case "it":
                return Locale.ITALIAN;
            case "de":
                return Locale.GERMANY;
            case "tr":
                return new Locale("tr");
            case "ar":
                return new Locale("ar");
            case "in":
                return new Locale("in");
            case "pt":
                return new Locale("pt");
            case "ru":
                return new Locale("ru");
            case "es":
                return new Locale("es");
        }
        // Any unrecognised code, such as "xx", maps to the current locale, so applying it leaves
        // the language as it is.
        return getCurrentLocale(context);
    }

}
