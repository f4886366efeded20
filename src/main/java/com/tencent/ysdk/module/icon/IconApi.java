/*
 * Lazily builds one process-wide facade for the floating-icon feature. On the first getInstance
 * call it looks up the module registered as "icon" in ModuleManager and keeps it if it implements
 * IconInterface. Every other method forwards to that module. When no module was bound, each method
 * does nothing, and getIconVersion returns an empty string.
 */
package com.tencent.ysdk.module.icon;

import android.app.Activity;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.d.Logger;
import com.tencent.ysdk.module.ModuleBase;
import com.tencent.ysdk.module.ModuleManager;

/**
 * 浮标模块对外提供的API
 */
@YSDKSupportVersion("1.2.4")
public class IconApi {
    /**
     * 带游戏初始化完成的场景类型 1
     */
    public static final int ALERT_SCENE_INIT = 1;
    /**
     * 浮标已存在的场景类型 2
     */
    public static final int ALERT_SCENE_EXIST = 2;
    /**
     * Volatile so that a thread reading a non-null value outside the lock also sees the
     * iconInterface assigned before publication.
     */
    private static volatile IconApi instance = null;
    protected IconInterface iconInterface = null;


    private IconApi() {

    }

    /**
     * Double-checked locking, so the lookup runs at most once. The result is cached even when
     * ModuleManager is null or the module is missing. A failed lookup is never retried, and the
     * instance stays a do-nothing facade.
     */
    public static IconApi getInstance() {
        if (instance == null) {
            synchronized (IconApi.class) {
                if (instance == null) {
                    IconApi api = new IconApi();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        ModuleBase module = moduleManager.getModule("icon");
                        // A module under "icon" that is not an IconInterface is logged as bad and
                        // left unbound.
                        if (module != null && module instanceof IconInterface) {
                            api.iconInterface = (IconInterface) module;
                            Logger.log("YSDK_DOCTOR", "IconApi");
                        } else {
                            Logger.log("YSDK_DOCTOR", "IconApi module is bad");
                        }
                    }
                    instance = api;
                }
            }
        }
        return instance;
    }

    /**
     * 返回ysdkicon当前版本
     *
     * @return 版本号
     */
    public String getIconVersion() {
        if (iconInterface != null) {
            return iconInterface.getVersion();
        } else {
            return "";
        }
    }

    /**
     * 隐藏游戏内浮标的悬浮窗图标
     *
     */
    public void hideIcon() {
        if (iconInterface != null) {
            // hide and load swallow any Exception from the module and only print its trace. The
            // lifecycle and pop-view calls let exceptions propagate.
            try {
                iconInterface.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载icon
     */
    public void loadIcon() {
        if (iconInterface != null) {
            try {
                iconInterface.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void onDestroy(Activity activity) {
        if (iconInterface != null) {
            iconInterface.onDestroy();
        }
    }

    public void onPause(Activity activity) {
        if (iconInterface != null) {
            iconInterface.onPause();
        }
    }

    public void onResume(Activity activity) {
        if (iconInterface != null) {
            iconInterface.onResume();
        }
    }

    /**
     * 弹出浮标飘窗
     *
     * @param scene 触发场景：
     *              <p>1 带游戏初始化完成</p>
     *              <p>2 浮标已存在 </p>
     */
    public void showPopView(int scene) {
        if (iconInterface != null) {
            // scene is passed through unchecked; ALERT_SCENE_INIT (1) and ALERT_SCENE_EXIST (2)
            // are the documented values.
            iconInterface.showPopView(scene);
        }
    }
}
