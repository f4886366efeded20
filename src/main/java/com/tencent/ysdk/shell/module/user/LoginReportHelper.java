/*
 * Sends the statistics event for a login request. It adds the login type, offer ID and channel to
 * a parameter map and tags the event with the open ID of the current login record.
 */
package com.tencent.ysdk.shell.module.user;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录上报工具类
 */

public class LoginReportHelper {
    /**
     * Private so the class is used only through its static methods.
     */
    private LoginReportHelper() {
        ;
    }

    /**
     * 上报用户登录请求
     *
     * @param result     登录是否成功
     * @param loginEvent 登录类型
     * @param stateMap   上报的参数和结果
     * @param platform   使用YSDK接口时的目标平台
     */

    public static void reportUserLoginRequest(int result, String loginEvent, Map<String, String> stateMap, ePlatform platform) {
        // A null map is replaced, but a non-null map is written into, so the caller's own map
        // gains the added keys.
        if (stateMap == null) {
            stateMap = new HashMap<>();
        }
        UserLoginRet loginRecord = new UserLoginRet();
        UserApi.getInstance().getLoginRecord(loginRecord);
        // These puts overwrite any entries the caller already set under the same keys.
        stateMap.put("loginType", loginEvent);

        stateMap.put("offerid", YSDKSystem.getInstance().getOfferId());
        stateMap.put("channel", YSDKSystem.getInstance().getChannelId());

        StatHelper.reportEventData("YSDK_User_Login_Request", result, "user login request",
                platform.val(), loginRecord.open_id, stateMap, System.currentTimeMillis(), true, StatConstants.EventType.Default, "");
    }

    /**
     * Passes a fresh empty map, so only the three added keys are reported.
     */
    public static void reportUserLoginRequest(int state, String loginType, ePlatform platform) {
        reportUserLoginRequest(state,loginType,new HashMap<String, String>(),platform);
    }
}
