package com.drateno.plugin.account;

import android.app.Application;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The third-party login plugins bundled with the game, keyed by their channel code ("QQ",
 * "WECHAT", "SINA", as LoginType.getChannelCode gives them).
 */
public class AccountPluginFactory {

    private static final String TAG = "AccountPluginFactory";
    /**
     * Only these codes are looked up, so a new plugin needs its code added here.
     */
    private static final String[] PLUGIN_CODES = {"QQ", "WECHAT", "SINA"};

    private static AccountPluginFactory instance = null;
    private final Map<String, Yodo1AccountPluginBase> plugins = new HashMap<>();
    private boolean initialized = false;

    private AccountPluginFactory() {
    }

    public static synchronized AccountPluginFactory getInstance() {
        if (instance == null) {
            instance = new AccountPluginFactory();
        }
        return instance;
    }

    /**
     * Loads com.drateno.plugin.account.AccountPlugin&lt;code&gt; for each known code. A class that
     * is not bundled is skipped. Loading is done once.
     */
    public synchronized void initAccountPlugin(Application application) {
        if (initialized) {
            return;
        }
        for (String code : PLUGIN_CODES) {
            String className = "com.drateno.plugin.account.AccountPlugin" + code;
            try {
                // asSubclass makes a class of the wrong kind fail like a missing one.
                Class<? extends Yodo1AccountPluginBase> pluginClass = Class.forName(className).asSubclass(Yodo1AccountPluginBase.class);
                plugins.put(code, pluginClass.newInstance());
                YLog.d(TAG, "initAccountPlugin, loaded " + className);
            } catch (Throwable e) {
                YLog.d(TAG, "initAccountPlugin, not bundled: " + className);
            }
        }
        // Set even when nothing loaded, so absent plugins are not searched for again.
        initialized = true;
    }

    public synchronized Map<String, Yodo1AccountPluginBase> getAllPlugins() {
        if (!initialized) {
            // On first use without init, loads with the builder's application.
            initAccountPlugin(Yodo1Builder.getInstance().getApplication());
        }
        // The live map, not a copy.
        return plugins;
    }

    /**
     * Null when no plugin is bundled for the code.
     */
    public Yodo1AccountPluginBase getPlugin(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        return getAllPlugins().get(code);
    }
}
