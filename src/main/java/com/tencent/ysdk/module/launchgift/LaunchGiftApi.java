/*
 * Forwards launch-gift requests (eligibility check, result listener, game user ID, showing the
 * gift view) to the module registered as "launchGift". getInstance binds that module once and
 * caches the result. When the module was not found, calls are ignored and checkLaunchGift reports
 * false.
 */
package com.tencent.ysdk.module.launchgift;

import com.tencent.ysdk.libware.d.Logger;
import com.tencent.ysdk.module.ModuleBase;
import com.tencent.ysdk.module.ModuleManager;

/**
 * 开屏礼包 API
 */
public class LaunchGiftApi {
    /**
     * Volatile, so the instance is published only after launchGiftInterface is assigned.
     */
    private static volatile LaunchGiftApi instance = null;


    protected LaunchGiftInterface launchGiftInterface = null;

    /**
     * The module is resolved only on the first call; if it was missing then, this instance keeps a
     * null interface for the life of the process.
     */
    public static LaunchGiftApi getInstance() {
        if (instance == null) {
            synchronized (LaunchGiftApi.class) {
                if (instance == null) {
                    LaunchGiftApi api = new LaunchGiftApi();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        ModuleBase module = moduleManager.getModule("launchGift");
                        if (module != null && module instanceof LaunchGiftInterface) {
                            api.launchGiftInterface = (LaunchGiftInterface) module;
                            Logger.log("YSDK_DOCTOR", "LaunchGiftApi");
                        } else {
                            Logger.log("YSDK_DOCTOR", "LaunchGiftApi module is bad");
                        }
                    }
                    instance = api;
                }
            }
        }
        return instance;
    }

    /**
     * 查询是否符合领取开屏礼包的条件
     *
     *
     * @return true:符合条件，false:不符合
     */
    public boolean checkLaunchGift() {
        if (launchGiftInterface != null) {
            return launchGiftInterface.checkLaunchGift();
        }
        // With no module bound, the answer is always "not eligible".
        return false;
    }

    /**
     * 注册监听，接收开屏礼包领取的结果
     *
     * @param onLaunchGiftListener 回调监听
     */
    public void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener) {
        if (launchGiftInterface != null) {
            launchGiftInterface.regOnLaunchGiftListener(onLaunchGiftListener);
        }
    }

    /**
     * 设置游戏的用户ID
     *
     * @param gameUID 游戏角色唯一UID
     */
    public void setGameUID(String gameUID) {
        if (launchGiftInterface != null) {
            // The UID is passed on as given; whatever the module does with it depends on it being
            // called before the gift is checked or shown.
            launchGiftInterface.setGameUID(gameUID);
        }
    }

    /**
     * 展示开屏礼包弹窗
     */
    public void showLaunchGiftView() {
        if (launchGiftInterface != null) {
            launchGiftInterface.showLaunchGiftView();
        }
    }
}
