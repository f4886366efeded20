/*
 * Checks that the application Robolectric creates from the manifest is the SDK's base application,
 * and that its start-up wired the builder, the channel code from config and the debug switch. The
 * tests share process-wide singletons, so each test ends by putting logging and the stored
 * debugEnabled value back to off.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.base.Yodo1BaseApplication;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manifest's Application starts the SDK: preferences, the raw config, the builder, the debug switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /**
     * Resets YLog and debugEnabled so the second test's switch-on cannot leak into a test that
     * runs after it in the same JVM.
     */
    @After
    public void tearDown() {
        YLog.setDebugMode(false);
        YLog.setOnLog(false);
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("debugEnabled", "0");
    }

    @Test
    public void applicationLoadsConfigAndHoldsItself() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Yodo1BaseApplication);
        assertSame(app, Yodo1Builder.getInstance().getApplication());
        assertEquals("TXYYB", Yodo1PropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_CODE"));
        assertEquals("TXYYB", Yodo1SdkUtils.getChannelCode(app));
        assertEquals("TXYYB", Yodo1Builder.getInstance().getChannelCode());
        assertFalse("debugEnabled=0 leaves debug off", YLog.isOnDebug());
    }

    @Test
    public void debugTurnsOnFromConfigFlag() {
        Application app = RuntimeEnvironment.getApplication();
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("debugEnabled", "1");
        // testInit reruns start-up on the existing application so it reads the debugEnabled value
        // just put; debug and log are then expected on together.
        Yodo1BaseApplication.testInit(app);
        assertTrue(YLog.isOnDebug());
        assertTrue(YLog.isOnLog());
    }
}
