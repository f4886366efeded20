/*
 * Gives callers one shared entry point to the immersive floating-icon module, found once under the
 * key "immersiveIcon" in ModuleManager. Feature requests and state listeners go straight through
 * to that module. When the module is absent or has the wrong type, every call silently does
 * nothing and the version reads as an empty string.
 */
package com.tencent.ysdk.module.immersiveicon;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.d.Logger;
import com.tencent.ysdk.module.ModuleBase;
import com.tencent.ysdk.module.ModuleManager;

import java.util.HashMap;

/**
 * 浮标（ImmersiveIcon）API
 */
@YSDKSupportVersion("1.3.2")
public class ImmersiveIconApi {

    /**
     * Volatile, so the instance is written only after immersiveIconInterface is set and other
     * threads never see a half-wired facade.
     */
    private static volatile ImmersiveIconApi instance = null;

    protected ImmersiveIconInterface immersiveIconInterface = null;

    private ImmersiveIconApi() {

    }

    /**
     * The lookup happens once under the class lock. A null ModuleManager or a bad module still
     * yields a cached instance with no interface, and later calls never retry the lookup.
     */
    public static ImmersiveIconApi getInstance() {
        if (instance == null) {
            synchronized (ImmersiveIconApi.class) {
                if (instance == null) {
                    ImmersiveIconApi api = new ImmersiveIconApi();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        ModuleBase module = moduleManager.getModule("immersiveIcon");
                        if (module != null && module instanceof ImmersiveIconInterface) {
                            api.immersiveIconInterface = (ImmersiveIconInterface) module;
                            Logger.log("YSDK_DOCTOR", "ImmersiveIconApi");
                        } else {
                            Logger.log("YSDK_DOCTOR", "ImmersiveIconApi module is bad");
                        }
                    }
                    instance = api;
                }
            }
        }
        return instance;
    }

    /**
     * 返回ysdkicon版本
     *
     */
    public String getIconVersion(){
        if (immersiveIconInterface != null) {
            return immersiveIconInterface.getVersion();
        }
        // An empty string means no immersive-icon module is bound, not that the version is blank.
        return "";
    }

    /**
     *
     * 该方法用于执行浮标能力
     *
     * @param featureType 能力类型
     */
    public void performFeature(String featureType) {
        if (immersiveIconInterface != null) {
            // featureType is forwarded unchecked; which values the module accepts is decided by
            // the module.
            immersiveIconInterface.performFeature(featureType);
        }
    }

    /**
     *
     * 该方法用于执行浮标能力
     *
     * @param featureType 能力类型
     * @param data        参数
     */
    public void performFeature(String featureType, HashMap data) {
        if (immersiveIconInterface != null) {
            // The raw HashMap goes to the module as given, with no copy or type check here.
            immersiveIconInterface.performFeature(featureType, data);
        }
    }

    /**
     * 注册浮标状态变化监听
     *
     * @param onIconStateListener 监听
     */
    public void regOnStateChangeListener(OnStateChangeListener onIconStateListener) {
        if (immersiveIconInterface != null) {
            // Registration takes effect only if the module was bound at first getInstance;
            // otherwise the listener is dropped without notice.
            immersiveIconInterface.regOnStateChangeListener(onIconStateListener);
        }
    }
}
