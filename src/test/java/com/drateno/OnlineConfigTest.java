/*
 * Fetches online config through the Yodo1OnlineConfig singleton with a listener and checks the
 * reply code, the data, the cache files and the requests ServerStub logged. setUp calls onDestroy
 * on the singleton so each test inits it again, and it resets the slot the fetch helper waits on.
 * fetch must call init before getOnlineConfig.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.drateno.host.HostTestSupport;
import com.drateno.host.ServerStub;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Online config: fetched from the server stand-in, cached, read back; error replies fall back to the CDN copy.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest extends HostTestSupport {

    private Application app;
    /**
     * Slot 0 holds the listener's code and slot 1 its data; slot 0 stays null until the listener
     * runs.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Yodo1OnlineConfig.getInstance().onDestroy();
        result[0] = null;
    }

    private void fetch(String appKey) {
        Yodo1OnlineConfig.getInstance().init(app, appKey);
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String data) {
                result[1] = data;
                // The code is written after the data because fetch only waits for the code slot.
                result[0] = code;
            }
        });
        // Fails the test if the listener has not fired within the limit passed to runUntil.
        assertTrue("listener called", runUntil(() -> result[0] != null, 10));
    }

    @Test
    public void fetchCachesAndReadsBack() throws Exception {
        fetch("demoAppKey");
        assertEquals(0, result[0]);
        assertEquals("200", new JSONObject((String) result[1]).getString("daily_reward_coins"));
        assertTrue(new File(app.getCacheDir(), "onlineconfig.json").exists());
        assertTrue(new File(app.getCacheDir(), "onlineConfigAll.json").exists());
        // The value can be read both with and without a context once the fetch has cached it.
        assertEquals("200", Yodo1OnlineConfig.getInstance().getConfigParam(app, "daily_reward_coins", "0"));
        assertEquals("on", Yodo1OnlineConfig.getInstance().getConfigParam("Platform_NameVerified_Switch_Force", "off"));
        // A key the config does not carry gives back the default passed in.
        assertEquals("fallback", Yodo1OnlineConfig.getInstance().getConfigParam(app, "no_such_key", "fallback"));
        assertTrue(ServerStub.requests().toString().contains("olc.configservice.example/config/getDataV2"));
    }

    @Test
    public void serverErrorFallsBackToCdn() throws Exception {
        // The next call to the getDataV2 address fails with HTTP 500, so the data must come from
        // the second address checked below, whose path ends in the MD5 of the app key.
        ServerStub.failNext("olc.configservice.example/config/getDataV2", 500);
        fetch("demoAppKey");
        assertEquals(0, result[0]);
        assertEquals("3", new JSONObject((String) result[1]).getString("Platform_SplashAdShowTime"));
        assertEquals("Your daily reward is ready", new JSONObject((String) result[1]).getString("daily_reward_text"));
        assertTrue(ServerStub.requests().toString().contains("ocd.configservice.example/configfiles/" + ServerStub.md5("demoAppKey")));
    }

    @Test
    public void unknownGameGetsNothing() {
        // An app key the server does not know gives code -1 and an empty data string, not null.
        fetch("unknownAppKey");
        assertEquals(-1, result[0]);
        assertEquals("", result[1]);
    }
}
