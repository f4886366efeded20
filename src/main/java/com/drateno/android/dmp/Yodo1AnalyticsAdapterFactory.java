/*
 * Discovers analytics adapters at run time. It builds a class name for each DMPType, loads that
 * class by reflection and keeps each instance it manages to create in a static map keyed by type
 * name. initAnalyticsAdapter fills the map once, and the LinkedHashMap keeps enum declaration
 * order. Types whose class cannot be loaded are logged and skipped, so the map holds only adapters
 * packaged in the app; getAdapters hands out that same live map.
 */
package com.drateno.android.dmp;

import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class Yodo1AnalyticsAdapterFactory {

    /**
     * Static, so the map is shared by every caller no matter how many factory objects exist.
     */
    private static volatile Map<String,AdapterAnalyzeBase> adapters = new LinkedHashMap<String,AdapterAnalyzeBase>();
    private static Yodo1AnalyticsAdapterFactory instance;

    /**
     * Builds names like com.drateno.plugin.dmp.swrve.Yodo1AnalyticsForSwrve: the subpackage is the
     * lower-cased type name and the class name keeps its original case.
     */
    private void loadAdapter(Yodo1AnalyticsBuilder.DMPType type){
        String packageName=Yodo1AnalyticsBuilder.PACKAGENAME_COMMON;
        String childPackage = type.name().toLowerCase();
        String className = Yodo1AnalyticsBuilder.CLASSNAME+type.name();
        String classFullName = packageName + Yodo1AnalyticsBuilder.separator + childPackage +
                Yodo1AnalyticsBuilder.separator + className;

        if (!TextUtils.isEmpty(classFullName)){
            try{
                Class<?> adapterClass = Class.forName(classFullName);
                // A class that does not extend AdapterAnalyzeBase, or that lacks an accessible
                // no-argument constructor, throws here; the catch then logs it as "not exist" like
                // a missing class.
                AdapterAnalyzeBase adapter = adapterClass.asSubclass(AdapterAnalyzeBase.class).newInstance();
                adapters.put(type.name(), adapter);
                YLog.d("[Yodo1AnalyticsAdapterFactory] ", "The adapter ["+childPackage+"] has been obtained,adapter version = "+adapter.getAdapterVersion()+" 统计SDK["+adapter.getAnalyzeCode()+"]版本号为: "+adapter.getSdkVersion());

            }catch (Exception e){
                YLog.d("[Yodo1AnalyticsAdapterFactory] ", "The adapter ["+childPackage+"] is not exist!");
            }
        }
    }

    private Yodo1AnalyticsAdapterFactory(){}

    /**
     * Lazily creates the instance on first call; the instance itself holds no state, since the
     * adapter map is static.
     */
    public static Yodo1AnalyticsAdapterFactory getInstance(){
        if(null == instance){
            instance = new Yodo1AnalyticsAdapterFactory();
        }
        return instance;
    }

    public Map<String, AdapterAnalyzeBase> getAdapters() {
        return adapters;
    }

    public void initAnalyticsAdapter(){
        /**
         检查适配器是否被加载过，如果为不为空，说明被加载过就取消加载。
         */
        if(!adapters.isEmpty()){
            YLog.d("[Yodo1AnalyticsAdapterFactory] ", "The analyzeAdapters notEmpty!No more init.size:"+adapters.size());
            return ;
        }

        Yodo1AnalyticsBuilder.DMPType[] list = Yodo1AnalyticsBuilder.DMPType.values();
        for(Yodo1AnalyticsBuilder.DMPType type : list) {
            loadAdapter(type);
        }
    }
}
