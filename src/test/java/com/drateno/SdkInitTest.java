/*
 * Launches the game without GameUtilsTest.startGame, calls initSDK with the app key and sends one
 * analytics event. It then checks the key kept by Yodo1Builder, the getDataV2 request, a config
 * value read through Yodo1Analytics, both channel adapters by name, and the recorded event.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.host.ServerStub;
import com.drateno.sdk.adapter.ChannelAdapterFactory;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's first call, Yodo1GameSDK.initSDK: online config, channel adapters, analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void initSdkFetchesConfigAndSetsUpChannelsAndAnalytics() {
        GameStartTest.launch(host);
        // "wait 2" gives the config fetch time before the event; the event's params are escaped
        // once for Java and once for the script string.
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initSDK(\"demoAppKey\")", "wait 2",
                "call com.drateno.bridge.api.Yodo1Analytics.customEvent(\"level_up\", \"{\\\"level\\\":3}\")", "wait 1"));
        assertEquals("demoAppKey", Yodo1Builder.getInstance().getGameAppkey());
        assertTrue(ServerStub.requests().toString().contains("olc.configservice.example/config/getDataV2"));
        // 200 is the same daily_reward_coins value the OnlineConfigTest fetch returns, so this
        // read goes through the config initSDK fetched.
        assertEquals("200", com.drateno.bridge.api.Yodo1Analytics.getStringParams("daily_reward_coins", "0"));
        assertNotNull(ChannelAdapterFactory.getInstance().getChannelAdapter("TXYYB"));
        assertNotNull(ChannelAdapterFactory.getInstance().getChannelAdapter("Drateno"));
        assertTrue(ThinkingAnalyticsSDK.recorded.toString().contains("level_up"));
    }
}
