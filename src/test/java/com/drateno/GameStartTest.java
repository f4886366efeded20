package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1CoreHelper;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.sdk.account.AccountAdapterDrateno;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

        // an activity result reaches every channel's basic adapter: the Drateno login screen's answer
        final String[] login = new String[1];
        AccountAdapterDrateno.yodo1loginCallback = new ChannelSDKLoginCallback() {
            @Override
            public void onLogin(String opsMessage, String a2, String a3) {
                login[0] = opsMessage;
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                login[0] = "failed " + errorCode;
            }
        };
        ReflectionHelpers.callInstanceMethod(game, "onActivityResult", ClassParameter.from(int.class, 2020),
                ClassParameter.from(int.class, 1), ClassParameter.from(Intent.class, new Intent().putExtra("msg", "{\"uid\":\"7\"}")));
        assertEquals("{\"uid\":\"7\"}", login[0]);
    }
}
