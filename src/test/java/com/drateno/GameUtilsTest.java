/*
 * Exercises each purpose of Yodo1GameUtils, either played through the game host or called directly
 * as static getters. The answers are checked in UnityPlayer.sent, the activity stack, shared
 * preferences or the next started intent. Every test begins from startGame, which launches the
 * game, initialises the SDK and clears the message log, so each assertion sees only its own
 * messages. The static startGame also serves as the set-up of the Cocos payment and impubic tests.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drateno.android.sdk.view.Yodo1WebActivity;
import com.drateno.bridge.api.Yodo1GameUtils;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each purpose of the engine's Yodo1GameUtils facade, from the running game; results come back as UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest extends HostTestSupport {

    static final String UTILS = "call com.drateno.bridge.api.Yodo1GameUtils.";
    private final GameHost host = new GameHost();

    @Before
    public void startGame() {
        startGame(host);
    }

    /** The game running with the SDK initialised, and no message sent yet. */
    static void startGame(GameHost host) {
        GameStartTest.launch(host);
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initSDK(\"demoAppKey\")", "wait 2"));
        // Clearing after initSDK drops the init messages, which lets a test compare the whole log
        // with an exact list.
        UnityPlayer.sent.clear();
    }

    /** The last message the game object got through that method. */
    static JSONObject lastMessage(String method) throws Exception {
        // Scans from the newest entry back, so when a method got several answers the latest wins;
        // after two OnCode replies the second is returned.
        for (int k = UnityPlayer.sent.size() - 1; k >= 0; k--) {
            String line = UnityPlayer.sent.get(k);
            // Only messages to the object named GameObject match, and the JSON body is whatever
            // follows the method name and one space.
            String prefix = "UnitySendMessage GameObject " + method + " ";
            if (line.startsWith(prefix)) {
                return new JSONObject(line.substring(prefix.length()));
            }
        }
        // Fails with the whole log in its message instead of returning null, so a missing answer
        // shows what did arrive.
        throw new AssertionError("no " + method + " in " + UnityPlayer.sent);
    }

    @Test
    public void alertAnswersEachButton() {
        String alert = UTILS + "showAlert(\"Title\", \"Message\", \"OK\", \"Cancel\", \"Later\", \"GameObject\", \"OnAlert\")";
        // Three alerts are each answered by a different button; the expected log maps positive to
        // 1, negative to 0 and neutral to 2, in that order.
        assertEquals(0, host.play(alert, "button positive", alert, "button negative", alert, "button neutral"));
        assertEquals("[UnitySendMessage GameObject OnAlert 1, UnitySendMessage GameObject OnAlert 0, "
                + "UnitySendMessage GameObject OnAlert 2]", UnityPlayer.sent.toString());
    }

    @Test
    public void privacyDialogReportsTheChosenAge() throws Exception {
        // Sets the seek bar to 12 and confirms; the answer must carry result type 8001 and age 12.
        assertEquals(0, host.play(UTILS + "showUserPrivateInfoUI(\"GameObject\", \"OnPrivacy\", \"demoAppKey\")", "wait 2",
                "type drateno_dialog_uc_seekbar 12", "click drateno_dialog_uc_confrim"));
        JSONObject result = lastMessage("OnPrivacy");
        assertEquals(8001, result.getInt("resulType"));
        assertEquals(12, result.getInt("age"));
        assertTrue("under the licence's child age limit 16", result.getBoolean("isChild"));
    }

    @Test
    public void privacyDialogOfAnOldAgreementAsksOnlyForTheUpdate() throws Exception {
        // an agreement of the older version and no age stored (writes land off the main thread)
        final Context app = RuntimeEnvironment.getApplication();
        YSharedPreferences.put(app, "drateno_policy_agreement", "1");
        YSharedPreferences.put(app, "drateno_usercontent_age", "");
        // Polls for up to two seconds until both values read back, so the dialog opens on the
        // stored state.
        assertTrue(runUntil(() -> "1".equals(YSharedPreferences.getString(app, "drateno_policy_agreement"))
                && "".equals(YSharedPreferences.getString(app, "drateno_usercontent_age")), 2));
        // With the older agreement stored, only the update's confirm button is clicked and no age
        // is entered.
        assertEquals(0, host.play(UTILS + "showUserPrivateInfoUI(\"GameObject\", \"OnPrivacy\", \"demoAppKey\")", "wait 2",
                "click drateno_dialog_agree_confrim"));
        JSONObject result = lastMessage("OnPrivacy");
        assertEquals("no age given yet counts as 100", 100, result.getInt("age"));
        assertFalse(result.getBoolean("isChild"));
    }

    @Test
    public void activationCodeIsRedeemedOnceAndOthersRefused() throws Exception {
        String verify = UTILS + "verifyActivationcode(\"%s\", \"GameObject\", \"OnCode\")";
        // The same code first answers 1 with a reward of 2000 coins, then 0 on reuse; an unknown
        // code also answers 0.
        assertEquals(0, host.play(String.format(verify, "SKIVIPPACK"), "wait 2"));
        JSONObject good = lastMessage("OnCode");
        assertEquals(1, good.getInt("code"));
        assertEquals(2000, good.getJSONObject("reward").getInt("coins"));
        assertEquals(0, host.play(String.format(verify, "SKIVIPPACK"), "wait 2"));
        assertEquals(0, lastMessage("OnCode").getInt("code"));
        assertEquals(0, host.play(String.format(verify, "NOSUCHCODE"), "wait 2"));
        assertEquals(0, lastMessage("OnCode").getInt("code"));
    }

    @Test
    public void exitAsksTheChannel() throws Exception {
        assertEquals(0, host.play(UTILS + "exit(\"GameObject\", \"OnExit\")"));
        assertEquals(1, lastMessage("OnExit").getInt("code"));
    }

    @Test
    public void answersConfigAppAndDeviceFacts() {
        assertEquals("TXYYB", Yodo1GameUtils.getConfigParameter("CHANNEL_CODE"));
        assertEquals("TXYYB", Yodo1GameUtils.getPublishChannelCode());
        assertEquals("TXYYB_01", Yodo1GameUtils.getSdkcode());
        assertEquals("TXYYB", Yodo1GameUtils.getMetaValueForKey("UMENG_CHANNEL"));
        assertEquals("1.0.0", Yodo1GameUtils.getVersion());
        assertEquals("0", Yodo1GameUtils.getSIM());
        assertEquals("US", Yodo1GameUtils.getCountryCode());
        assertTrue("not the GooglePlay channel", Yodo1GameUtils.IsChineseMainland("ignored"));
        String deviceId = Yodo1GameUtils.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // A second call must return the same id, so the id stays stable within the process.
        assertEquals(deviceId, Yodo1GameUtils.getDeviceId());
    }

    @Test
    public void nativeRuntimeStoreKeepsValuesUntilTheGameEnds() {
        Yodo1GameUtils.saveToNativeRuntime("coins", "{\"n\":5}");
        assertEquals("{\"n\":5}", Yodo1GameUtils.getNativeRuntime("coins"));
        // Finishing the top activity ends the game; after a one-second wait the runtime store no
        // longer has the key.
        host.topActivity().finish();
        assertEquals(0, host.play("wait 1"));
        assertNull(Yodo1GameUtils.getNativeRuntime("coins"));
    }

    @Test
    public void languageSwitchChangesTheLocale() {
        assertEquals(0, host.play(UTILS + "setLocalLanguage(\"zh\")", "wait 1"));
        Activity game = host.topActivity();
        // The new language must show both in the activity's resource configuration and in the
        // Yodo1LocalLanguage preference.
        assertEquals("zh", game.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("zh", YSharedPreferences.getString(RuntimeEnvironment.getApplication(), "Yodo1LocalLanguage"));
    }

    @Test
    public void webPageOpensInItsOwnScreen() {
        // The options are a JSON string with isDialog "false", escaped twice: once for Java and
        // once for the host script's string literal.
        assertEquals(0, host.play(UTILS + "openWebPage(\"https://www.example.com/news\", \"{\\\"isDialog\\\":\\\"false\\\"}\")"));
        Activity web = host.topActivity();
        assertTrue(web instanceof Yodo1WebActivity);
        assertEquals("https://www.example.com/news", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void reviewPageOpensTheLinkOutsideTheGame() {
        Yodo1GameUtils.openReviewPage("https://store.example/ski");
        // The intent is read from the application's shadow; an ACTION_VIEW with the link as its
        // data means the link opens outside the game.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://store.example/ski", view.getDataString());
    }

    @Test
    public void channelUiEntriesAnswerForTheBaseAdapter() {
        // The four entries only need to run without failing the script; the base UI adapter then
        // reports no more-games and no community.
        assertEquals(0, host.play(UTILS + "moreGame()", UTILS + "openBBS()", UTILS + "openCommunity()", UTILS + "openFeedback()"));
        assertFalse(Yodo1GameUtils.hasMoreGame());
        assertFalse(Yodo1GameUtils.hasCommunity());
    }
}
