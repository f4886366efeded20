package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1CoreHelper;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start as a game has it: launcher, privacy dialog, game activity, then the engine's init calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    /** Launches the game: privacy dialog agreed and storage allowed on the first launch of the process. */
    static void launch(GameHost host) {
        assertEquals(0, host.play("start"));
        if (!(host.topActivity() instanceof Yodo1Activity)) {
            assertEquals(0, host.play("button positive", "button positive", "wait 3"));
        }
    }

    @Test
    public void agreeingOpensTheGameActivity() {
        launch(host);
        assertTrue(host.topActivity() instanceof Yodo1Activity);
        assertTrue(YSharedPreferences.getBoolean(RuntimeEnvironment.getApplication(), "YODO1Splash_PRIVACY_DIALOG_AGREED"));
    }

    @Test
    public void initWithConfigReadsTheJson() {
        launch(host);
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initWithConfig(\"{\\\"appKey\\\":\\\"demoAppKey\\\",\\\"regionCode\\\":\\\"CN\\\"}\")", "wait 2"));
        assertEquals("demoAppKey", Yodo1Builder.getInstance().getGameAppkey());
        assertEquals("CN", Yodo1Builder.getInstance().getRegionCode());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        launch(host);
        Activity game = host.topActivity();
        assertTrue(Yodo1CoreHelper.getInstance().isForeground());
        assertEquals(game, Yodo1Builder.getInstance().getActivity());
        assertEquals(game, UnityPlayer.currentActivity);
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameUtils.openWebPage(\"https://www.example.com/news\", \"{}\")"));
        assertFalse("paused under the web page", Yodo1CoreHelper.getInstance().isForeground());
        assertEquals(0, host.play("back"));
        assertTrue(Yodo1CoreHelper.getInstance().isForeground());
    }
}
