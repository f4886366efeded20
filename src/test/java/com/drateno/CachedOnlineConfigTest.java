/*
 * Writes an online config into the app's cache under onlineConfigAll, as an earlier launch would
 * have, then checks that a parameter lookup reads it back, that a key it lacks gives the caller's
 * default, and that its is_test_model flag turns debug logs on once the application is
 * initialised.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateno.android.sdk.base.Yodo1BaseApplication;
import com.drateno.android.sdk.kit.JsonUtils;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The online config cached by an earlier launch: read back at start, and a test device gets debug logs.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedOnlineConfigTest {

    @Test
    public void cachedOnlineConfigIsReadBackAndCanTurnOnDebug() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject cached = new JSONObject().put("is_test_model", "on")
                .put("data", new JSONObject().put("Platform_SplashAdShowTime", "5"));
        // The params sit in the data object; is_test_model sits beside it at the top level.
        JsonUtils.writeJson(app, cached, "onlineConfigAll");
        assertEquals("5", Yodo1OnlineConfig.getInstance().getConfigParam(app, "Platform_SplashAdShowTime", "3"));
        assertEquals("the caller's default for a key the config lacks", Boolean.TRUE,
                YOnlineConfigUtils.getConfigData(app, "unlisted_switch", true));
        // testInit runs the application's start against this cache; is_test_model set to on is
        // what the next assertion ties to debug logs.
        Yodo1BaseApplication.testInit(app);
        assertTrue("a test device gets debug logs", YLog.isOnDebug());
    }
}
