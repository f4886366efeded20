package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.kit.YLog;

/**
 * One channel: its code, its SDK version and the classes of its function adapters. Each adapter
 * is made once, on first use. The basic, pay and UI adapters fall back to the plain base classes,
 * so their getters never return null; the account adapter is null when the channel has none.
 */
public abstract class ChannelAdapterBase {

    /**
     * Each adapter stays null until its getter first runs. The getters are synchronized, so only
     * one instance is made per adapter.
     */
    private AccountAdapterBase accountAdapter;
    private BasicAdapterBase basicAdapter;
    private PayAdapterBase payAdapter;
    private UIAdapterBase uiAdapter;

    public abstract String getChannelCode();

    public String getSDKVersion() {
        return "";
    }

    /**
     * Null by default, which makes getAccountAdapter return null for a channel without one.
     */
    public Class<?> getAccountAdapterClass() {
        return null;
    }

    public Class<?> getBasicAdapterClass() {
        return BasicAdapterBase.class;
    }

    public Class<?> getCommunityAdapterClass() {
        return null;
    }

    public Class<?> getExtraAdapterClass() {
        return null;
    }

    public Class<?> getPayAdapterClass() {
        return PayAdapterBase.class;
    }

    public Class<?> getPushAdapterClass() {
        return null;
    }

    public Class<?> getUIAdapterClass() {
        return UIAdapterBase.class;
    }

    public synchronized AccountAdapterBase getAccountAdapter() {
        if (accountAdapter == null) {
            // A failed creation stays null, so it is tried again and logged on every call.
            accountAdapter = newAdapter(getAccountAdapterClass(), AccountAdapterBase.class);
        }
        return accountAdapter;
    }

    public synchronized BasicAdapterBase getBasicAdapter() {
        if (basicAdapter == null) {
            basicAdapter = newAdapter(getBasicAdapterClass(), BasicAdapterBase.class);
            // A class of the wrong kind, or one that fails to build, falls back to the base class,
            // so this never returns null.
            if (basicAdapter == null) {
                basicAdapter = new BasicAdapterBase();
            }
        }
        return basicAdapter;
    }

    public synchronized PayAdapterBase getPayAdapter() {
        if (payAdapter == null) {
            payAdapter = newAdapter(getPayAdapterClass(), PayAdapterBase.class);
            if (payAdapter == null) {
                payAdapter = new PayAdapterBase();
            }
        }
        return payAdapter;
    }

    public synchronized UIAdapterBase getUIAdapter() {
        if (uiAdapter == null) {
            uiAdapter = newAdapter(getUIAdapterClass(), UIAdapterBase.class);
            if (uiAdapter == null) {
                uiAdapter = new UIAdapterBase();
            }
        }
        return uiAdapter;
    }

    /**
     * Null when no class is given, or the class is of the wrong kind or cannot be made.
     */
    private <T> T newAdapter(Class<?> clazz, Class<T> type) {
        if (clazz == null) {
            return null;
        }
        try {
            // asSubclass throws ClassCastException for a class of the wrong kind, which the catch
            // treats like a failed construction.
            return clazz.asSubclass(type).newInstance();
        } catch (Exception e) {
            YLog.e("ChannelAdapterBase", "cannot create " + clazz.getName() + " for channel " + getChannelCode() + ": " + e);
            return null;
        }
    }
}
