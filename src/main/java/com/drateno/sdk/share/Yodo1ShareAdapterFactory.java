package com.drateno.sdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class Yodo1ShareAdapterFactory {

    private final Map<String, ShareAdapterBase> shareAdapters = new HashMap<>();
    private static Yodo1ShareAdapterFactory instance = null;
    private Yodo1ShareAdapterFactory() {
    }

    /**
     * Lazy creation without synchronization. It assumes first use comes from a single thread.
     */
    public static Yodo1ShareAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1ShareAdapterFactory();
        }
        return instance;
    }

    public Map<String, ShareAdapterBase> getAllShareAdapter() {
        return shareAdapters;
    }

    public ShareAdapterBase getShareAdapter(String shareCode) {
        return shareAdapters.get(shareCode);
    }

    /**
     * 实例化配置文件中配置的分享SDK
     */
    public void initShareAdapters(Context context) {
        // The final list is the configured codes, then the channel code when it is set and not
        // "Drateno", then "Drateno" last. For example "A" with channel "B" gives "A,B,Drateno".
        String adapterConfig = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("share_code");
        String  channel = YSdkUtils.getChannelCode(context);
        if (!TextUtils.isEmpty(channel) && !channel.equals("Drateno")) {
            adapterConfig = adapterConfig + "," + channel;
        }

        adapterConfig = adapterConfig + ",Drateno";
        YLog.i("ShareAdapterFactory","classStr = "+adapterConfig);

        // This never returns, because ",Drateno" was just appended. An unset config gives a leading
        // empty or "null" entry, whose class lookup fails and is logged.
        if (TextUtils.isEmpty(adapterConfig)) {
            return;
        }

        String[] adapterList = adapterConfig.split(",");
        for (String shareCode : adapterList) {
            try {
                // The code is appended to a fixed class prefix, so the entry "QQ" loads
                // ShareAdapterQQ. A missing class, a non-subclass or a constructor failure is
                // caught per entry, and the loop goes on.
                String className = "com.drateno.sdk.share.ShareAdapter" +shareCode;
                Class<?> clazz = Class.forName(className);
                Class<? extends ShareAdapterBase> adapterClass = clazz.asSubclass(ShareAdapterBase.class);
                ShareAdapterBase adapterBase = adapterClass.newInstance();
                String shareImplCode = adapterBase.getShareCode();
                // Keys come from getShareCode(), not from the config entry. The first adapter
                // reporting a given code wins, so earlier config entries take precedence over the
                // channel and "Drateno" entries.
                if(!TextUtils.isEmpty(shareImplCode) && !shareAdapters.containsKey(shareImplCode)){//相同实现的平台只注册一次
                    this.shareAdapters.put(shareImplCode, adapterBase);
                    YLog.e("ShareAdapterFactory --- 实例化分享SDK" + className + ", 地址 = " + adapterBase);
                }else{
                    YLog.e("ShareAdapterFactory --- 已经实例化分享SDK" + className + ", 地址 = " + adapterBase);
                }

            } catch (Exception e) {
                YLog.e("Yodo1ShareAdapterFactory ", "实例化分享库Exception,找不到：" + shareCode);
            }
        }
    }

}
