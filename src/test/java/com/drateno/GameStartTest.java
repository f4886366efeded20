/*
 * Plays a game's start through GameHost: the launcher, the privacy and permission dialogs, the
 * splash, the game activity and the engine's calls into the bridge. launch() reads the process
 * state: when start already lands on the game activity, as after an earlier agreed launch in the
 * same process, the dialogs are skipped. The other tests check that the game activity's lifecycle
 * and results reach the SDK, that leaving during the splash still ends in the game, the older
 * permission then splash chain, and process-level lifecycle callbacks.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.view.ViewGroup;

import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1CoreHelper;
import com.drateno.android.sdk.view.SplashActivity;
import com.drateno.android.sdk.view.Yodo1SplashActivity;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.sdk.account.AccountAdapterDrateno;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.base.android.lifecycle.Yodo1BaseAppLifecycleCallback;
import com.drateno.sdk.base.android.lifecycle.Yodo1BaseAppLifecycleUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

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
            // The first positive button agrees to the privacy dialog, the second allows storage;
            // wait 3 covers the splash before the game activity opens.
            assertEquals(0, host.play("button positive", "button positive", "wait 3"));
        }
    }

    @Test
    public void agreeingOpensTheGameActivity() {
        launch(host);
        assertTrue(host.topActivity() instanceof Yodo1Activity);
        // The agreement is stored under this preferences key, which a later start reads to skip
        // the dialog.
        assertTrue(YSharedPreferences.getBoolean(RuntimeEnvironment.getApplication(), "YODO1Splash_PRIVACY_DIALOG_AGREED"));
    }

    @Test
    public void initWithConfigReadsTheJson() {
        launch(host);
        // The JSON is escaped once for Java and once inside the script's quoted argument, so
        // initWithConfig gets the appKey and regionCode as a JSON object.
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initWithConfig(\"{\\\"appKey\\\":\\\"demoAppKey\\\",\\\"regionCode\\\":\\\"CN\\\"}\")", "wait 2"));
        assertEquals("demoAppKey", Yodo1Builder.getInstance().getGameAppkey());
        assertEquals("CN", Yodo1Builder.getInstance().getRegionCode());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        launch(host);
        Activity game = host.topActivity();
        // After launch the SDK takes the game activity as current and in the foreground, and
        // UnityPlayer.currentActivity points at it too.
        assertTrue(Yodo1CoreHelper.getInstance().isForeground());
        assertEquals(game, Yodo1Builder.getInstance().getActivity());
        assertEquals(game, UnityPlayer.currentActivity);
        // The web page opens another activity over the game, which pauses it; back closes it and
        // resumes the game.
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameUtils.openWebPage(\"https://www.example.com/news\", \"{}\")"));
        assertFalse("paused under the web page", Yodo1CoreHelper.getInstance().isForeground());
        assertEquals(0, host.play("back"));
        assertTrue(Yodo1CoreHelper.getInstance().isForeground());

        // an activity result reaches every channel's basic adapter: the Drateno login screen's answer
        final String[] login = new String[1];
        // The Drateno account adapter's static callback is replaced, so the test captures what the
        // game activity's result passes on.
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
        // onActivityResult is called by reflection; with request code 2020, result code 1 and a
        // msg extra, the msg string reaches onLogin unchanged.
        ReflectionHelpers.callInstanceMethod(game, "onActivityResult", ClassParameter.from(int.class, 2020),
                ClassParameter.from(int.class, 1), ClassParameter.from(Intent.class, new Intent().putExtra("msg", "{\"uid\":\"7\"}")));
        assertEquals("{\"uid\":\"7\"}", login[0]);
    }

    @Test
    public void leavingDuringTheSplashStillOpensTheGameOnReturn() {
        ReflectionHelpers.setStaticField(SplashActivity.class, "mActivity", null); // a new process: no splash has run yet
        boolean agreed = YSharedPreferences.getBoolean(RuntimeEnvironment.getApplication(), "YODO1Splash_PRIVACY_DIALOG_AGREED");
        // the privacy dialog (unless an earlier launch agreed), then the permission dialog
        assertEquals(0, host.play("start", "button positive", agreed ? "wait 0" : "button positive"));
        // Home during the splash, then start again: the splash must still hand over to the game
        // activity instead of stalling.
        assertEquals(0, host.play("home", "wait 3", "start", "wait 3"));
        assertTrue(host.topActivity() instanceof Yodo1Activity);
    }

    @Test
    public void olderChainRunsPermissionThenSplashThenTheGame() {
        Yodo1Builder.getInstance().splashIsLaunch = false; // a new process: no splash has run yet
        // The permission activity is started directly; after its two positive buttons it opens
        // Yodo1SplashActivity, not the game.
        assertEquals(0, host.play("start com.drateno.android.sdk.view.Yodo1PermissionActivity", "button positive", "button positive"));
        assertTrue(host.topActivity() instanceof Yodo1SplashActivity);
        assertEquals(0, host.play("wait 1"));
        // The first child of the splash's content view holds the logos; after wait 1 it has
        // exactly one.
        ViewGroup logos = (ViewGroup) ((ViewGroup) host.topActivity().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("the Drateno logo shows", 1, logos.getChildCount());
        // wait 3 lets the splash end and open the game activity.
        assertEquals(0, host.play("wait 3"));
        assertTrue(host.topActivity() instanceof Yodo1Activity);
    }

    @Test
    public void processLifecycleReachesARegisteredCallback() {
        // Android creates the manifest's providers as the process starts; Robolectric leaves that out
        Application app = RuntimeEnvironment.getApplication();
        // The manifest declares the lifecycle initializer as a content provider under this
        // authority; resolving it gives the ProviderInfo to create it with.
        ProviderInfo initializer = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".lifecycle-trojan", 0);
        assertNotNull("declared in the manifest", initializer);
        // Created by hand, as Android's process start would, so the process lifecycle is tracked
        // before the launch.
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create(initializer);
        launch(host);
        final List<String> heard = new ArrayList<String>();
        // Registered after the launch, yet the callback first hears create, start and resume: it
        // is brought up to the process's current state.
        Yodo1BaseAppLifecycleUtils.getInstance().registerLifecycleCallback(app, "test", new Yodo1BaseAppLifecycleCallback() {
            public void create() {
                heard.add("create");
            }

            public void start() {
                heard.add("start");
            }

            public void resume() {
                heard.add("resume");
            }

            public void pause() {
                heard.add("pause");
            }

            public void stop() {
                heard.add("stop");
            }
        });
        assertEquals("[create, start, resume]", heard.toString());
        // Home sends the whole process to the background, so the callback hears pause and stop.
        assertEquals(0, host.play("home", "wait 1"));
        assertEquals("[create, start, resume, pause, stop]", heard.toString());
        // Starting again gives start and resume but no second create.
        assertEquals(0, host.play("start"));
        assertEquals("[create, start, resume, pause, stop, start, resume]", heard.toString());
    }
}
