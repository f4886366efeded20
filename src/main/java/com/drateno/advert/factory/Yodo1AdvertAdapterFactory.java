package com.drateno.advert.factory;

import android.content.Context;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds one adapter per ad network, keyed by its lower-case code. An adapter is the class
 * com.drateno.advert.adapter.AdvertAdapter + code; the codes are the built-in networks and those
 * the online config's ads-control lists name.
 */
public class Yodo1AdvertAdapterFactory {

    private static final String TAG = "[Yodo1AdvertAdapterFactory] ";
    /**
     * Built-in codes get an adapter attempt even when the config names no network.
     */
    private static final String[] BUILT_IN = {"gdt"};

    private static Yodo1AdvertAdapterFactory instance;
    private final Map<String, AdapterAdvertBase> adapters = new LinkedHashMap<>();

    private Yodo1AdvertAdapterFactory() {
    }

    public static synchronized Yodo1AdvertAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AdvertAdapterFactory();
        }
        return instance;
    }

    /**
     * This is the live map, not a copy. Its order is built-ins first, then codes in the order the
     * config types and their lists give them.
     */
    public Map<String, AdapterAdvertBase> getAdapters() {
        return adapters;
    }

    /**
     * May run again (at app start and after the config arrives): it only adds the codes it lacks.
     */
    public synchronized void initAdvertAdapters(Context context) {
        Set<String> codes = new LinkedHashSet<>();
        for (String code : BUILT_IN) {
            codes.add(code);
        }
        for (Yodo1OnlineConfigAgent.AdvertType type : Yodo1OnlineConfigAgent.AdvertType.values()) {
            for (AdsConfigEntity entity : Yodo1OnlineConfigAgent.getAdsControl(type)) {
                codes.add(entity.getAdvertCode());
            }
        }
        for (String code : codes) {
            // A code already loaded is skipped, so a re-run keeps the existing adapter instance
            // and its state flags.
            if (adapters.containsKey(code)) {
                continue;
            }
            // Codes are lower-case, so e.g. "gdt" looks up
            // com.drateno.advert.adapter.AdvertAdaptergdt.
            String className = "com.drateno.advert.adapter.AdvertAdapter" + code;
            try {
                AdapterAdvertBase adapter = Class.forName(className).asSubclass(AdapterAdvertBase.class).newInstance();
                adapters.put(code, adapter);
                YLog.d(TAG, "adapter " + code + ": " + className);
            } catch (Exception e) {
                YLog.d(TAG, "no adapter for " + code + " (" + className + ")");
            }
        }
    }
}
