/*
 * Holds one registry of channel adapters that is filled on first use. getAllChannelAdapter loads
 * them with the application from Yodo1Builder; if there is none yet, the map stays empty and a
 * later call tries again. Loading gets the configured channel code and tries that channel's
 * adapter class and then the default one.
 */
package com.drateno.sdk.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelAdapterFactory {

    private static final String TAG = "ChannelAdapterFactory";
    private static final String DEFAULT_CHANNEL = "Drateno";

    private static ChannelAdapterFactory instance = null;
    /**
     * Keyed by each adapter's own getChannelCode(), which can differ from the code in its class
     * name.
     */
    private final Map<String, ChannelAdapterBase> channelAdapters = new HashMap<>();
    /**
     * Set once a load attempt has run, even if no class loaded, so getAllChannelAdapter does not
     * retry after that.
     */
    private boolean initialized = false;

    private ChannelAdapterFactory() {
    }

    public static synchronized ChannelAdapterFactory getInstance() {
        if (instance == null) {
            instance = new ChannelAdapterFactory();
        }
        return instance;
    }

    /**
     * Null when no adapter is registered for the code.
     */
    public ChannelAdapterBase getChannelAdapter(String channelCode) {
        // Null or empty code returns null without loading anything.
        if (TextUtils.isEmpty(channelCode)) {
            return null;
        }
        return getAllChannelAdapter().get(channelCode);
    }

    public synchronized Map<String, ChannelAdapterBase> getAllChannelAdapter() {
        if (!initialized) {
            Application application = Yodo1Builder.getInstance().getApplication();
            if (application != null) {
                initChannelAdapters(application);
            } else {
                YLog.e(TAG, "getAllChannelAdapter, no application yet, adapters not loaded");
            }
        }
        return channelAdapters;
    }

    /**
     * Loads com.drateno.sdk.channel.ChannelAdapter&lt;code&gt; for the configured channel code and
     * for "Drateno". A class that cannot be loaded is skipped. Adapters are keyed by their own
     * getChannelCode(), and the first one for a code is kept.
     */
    public synchronized void initChannelAdapters(Context context) {
        // CHANNEL_CODE comes from the config, which may not be loaded yet; loading is done once.
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        String channelCode = Yodo1SdkUtils.getChannelCode(context);
        YLog.i(TAG, "initChannelAdapters, channelCode = " + channelCode);

        // The configured channel is tried first, so if both adapters report the same code the
        // configured one is kept; with no configured code only "Drateno" is tried.
        String[] codes = {channelCode, DEFAULT_CHANNEL};
        for (String code : codes) {
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            String className = "com.drateno.sdk.channel.ChannelAdapter" + code;
            try {
                Class<? extends ChannelAdapterBase> adapterClass = Class.forName(className).asSubclass(ChannelAdapterBase.class);
                ChannelAdapterBase adapter = adapterClass.newInstance();
                String adapterCode = adapter.getChannelCode();
                // An adapter with an empty code, or with a code already taken, is not registered;
                // on a repeat call the adapters already held are kept.
                if (!TextUtils.isEmpty(adapterCode) && !channelAdapters.containsKey(adapterCode)) {
                    channelAdapters.put(adapterCode, adapter);
                    YLog.d(TAG, "initChannelAdapters, loaded " + className);
                }
            } catch (Throwable e) {
                // Catching Throwable means a missing class or a failing constructor is only
                // logged, and the loop goes on to the next code.
                YLog.e(TAG, "initChannelAdapters, cannot load " + className + ": " + e);
            }
        }
        initialized = true;
    }
}
