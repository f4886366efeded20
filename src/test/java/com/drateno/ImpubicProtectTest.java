/*
 * Plays the impubic-protect calls as script lines through the game host and reads the answers from
 * OnImpubic messages, picked out by resulType. AntiServer's clock is fixed before each test and
 * reset after it, so daily limits, allowed hours and monthly spending follow the chosen date.
 * Before each test the helper singleton is stopped, its defend timer cancelled and the instance
 * cleared by reflection. The game is then started and any session logged out, so no state from an
 * earlier test carries over. Most tests log in and create the system for age 14 before their own
 * calls.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.android.sdk.utils.RegexUtils;
import com.drateno.android.sdk.view.impubic.Yodo1PlayerInfoActivity;
import com.drateno.android.sdk.view.impubic.Yodo1RealNameActivity;
import com.drateno.host.AntiServer;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.host.ServerStub;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * The impubic-protect jobs through the engine's facade (com.drateno.bridge.api.Yodo1ImpubicProtect), its
 * screens and the server stand-in; answers come back as UnitySendMessage to GameObject.OnImpubic.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpubicProtectTest extends HostTestSupport {

    static final String IMP = "call com.drateno.bridge.api.Yodo1ImpubicProtect.";
    private final GameHost host = new GameHost();

    @Before
    public void startGame() {
        // the helper's state and timers outlive a test; each test starts without it
        Object helper = ReflectionHelpers.getStaticField(Yodo1ImpubicProtectHelper.class, "instance");
        // The private static field is read directly so that no helper is created just to be torn
        // down; getInstance runs only when one exists.
        if (helper != null) {
            Yodo1ImpubicProtectHelper.getInstance().stopGame();
            // Any defend timer left running is cancelled so its tasks cannot fire during a later
            // test.
            Timer defend = ReflectionHelpers.getField(helper, "defendTimer");
            if (defend != null) {
                defend.cancel();
            }
            ReflectionHelpers.setStaticField(Yodo1ImpubicProtectHelper.class, "instance", null);
        }
        // 15 December 2026 at 10:00 is the default clock; a test that needs another day or hour
        // sets its own after this.
        AntiServer.setClock(AntiAddictionTest.at(2026, Calendar.DECEMBER, 15, 10, 0));
        GameUtilsTest.startGame(host);
        // a session an earlier test left ends
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1UserCenter.logout(\"GameObject\", \"OnAccount\")", "wait 1"));
        // Clearing after the logout leaves only this test's messages for last and ofType.
        UnityPlayer.sent.clear();
    }

    @After
    public void stopClock() {
        // Resets the clock set before each test so it does not carry into later tests.
        AntiServer.setClock(0);
    }

    private JSONObject last(int type) throws Exception {
        // Fails with the whole log when no message of that type arrived; otherwise returns the
        // newest one.
        List<JSONObject> all = ofType(type);
        assertFalse("no " + type + " in " + UnityPlayer.sent, all.isEmpty());
        return all.get(all.size() - 1);
    }

    private static List<JSONObject> ofType(int type) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        // Keeps log order, so index 0 is the earliest message of the type.
        for (JSONObject m : AntiAddictionTest.messages("OnImpubic")) {
            if (m.getInt("resulType") == type) {
                out.add(m);
            }
        }
        return out;
    }

    /** Logged in through the user center; the player's id is then the account's yid. */
    private String login() {
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1UserCenter.login(0, \"\", \"GameObject\", \"OnAccount\")", "wait 2"));
        // The yid returned is the key AntiServer.setPlayedToday uses for the player.
        return Yodo1AccountHelper.getInstance().getYid();
    }

    private void create(int age) throws Exception {
        assertEquals(0, host.play(IMP + "createImpubicProtectSystem(" + age + ", \"GameObject\", \"OnImpubic\")", "wait 2"));
        // Creation counts as done only when the latest 9008 answer has code 1.
        assertEquals(1, last(9008).getInt("code"));
    }

    @Test
    public void theRealNameScreenVerifiesTheLoggedInPlayer() throws Exception {
        login();
        assertEquals(0, host.play(IMP + "indentifyUser(\"player-1\", \"GameObject\", \"OnImpubic\")", "wait 2"));
        assertTrue(host.topActivity() instanceof Yodo1RealNameActivity);
        // The expected age is worked out from the same id with RegexUtils.getBirAgeSex rather than
        // written as a number.
        String id = AntiAddictionTest.idNumber(14);
        assertEquals(0, host.play("type drateno_layout_realname_username 张三", "type drateno_layout_realname_idcard " + id,
                "click drateno_layout_realname_confrim", "wait 2"));
        JSONObject reply = last(9001);
        assertEquals(1, reply.getInt("code"));
        assertEquals(Yodo1ImpubicProtectHelper.Indentify.RealName.value(), reply.getJSONObject("data").getInt("type"));
        assertEquals(1, reply.getJSONObject("data").getInt("level"));
        assertEquals(RegexUtils.getBirAgeSex(id), reply.getJSONObject("data").getInt("age"));
        // After a successful verification the real-name screen is gone and the game activity is on
        // top again.
        assertTrue(host.topActivity() instanceof Yodo1Activity);
    }

    @Test
    public void theChosenAgeIsRemembered() throws Exception {
        // With no login, indentifyUser after this init opens the player-info screen instead of the
        // real-name one.
        assertEquals(0, host.play("call com.drateno.android.sdk.open.Yodo1ImpubicProtect.init(\"ageCheckGame\")",
                IMP + "indentifyUser(\"player-age\", \"GameObject\", \"OnImpubic\")", "wait 2"));
        assertTrue(host.topActivity() instanceof Yodo1PlayerInfoActivity);
        assertEquals(0, host.play("type drateno_dialog_playinfo_seekbar 12", "click drateno_dialog_playinfo_confrim"));
        JSONObject reply = last(9001);
        assertEquals(1, reply.getInt("code"));
        assertEquals(Yodo1ImpubicProtectHelper.Indentify.PlayerInfo.value(), reply.getJSONObject("data").getInt("type"));
        assertEquals(12, reply.getJSONObject("data").getInt("age"));
        UnityPlayer.sent.clear();
        // A second call for the same player must not open the screen and still answers age 12, so
        // the chosen age was stored.
        assertEquals(0, host.play(IMP + "indentifyUser(\"player-age\", \"GameObject\", \"OnImpubic\")", "wait 2"));
        assertTrue("asked once", host.topActivity() instanceof Yodo1Activity);
        assertEquals(12, last(9001).getJSONObject("data").getInt("age"));
    }

    @Test
    public void theSystemStartsWithTheServersRemainingTimeAndSpending() throws Exception {
        login();
        create(14);
        // Creating the system queries the remaining time on the server itself; the query calls
        // after it only read the answers.
        assertTrue(ServerStub.requests().contains("POST impubicprotect.sdk-api.example/impubicprotect/remaining/query"));
        assertEquals(0, host.play(IMP + "queryPlayerRemainingTime(\"GameObject\", \"OnImpubic\")",
                IMP + "queryPlayerRemainingCost(\"GameObject\", \"OnImpubic\")", "wait 2"));
        assertEquals("a workday's 5400 s", 5400, last(9005).getJSONObject("data").getInt("remaining_time"));
        assertEquals("200 yuan a month for 14", 200.0, last(9006).getJSONObject("data").getDouble("remaining_cost"), 0.001);
    }

    @Test
    public void thePlaytimeKeeperEndsPlayAtTheDailyLimit() throws Exception {
        String yid = login();
        // 5397 seconds played today leaves 3 of the 5400-second workday limit. The first 9002
        // report shows 2 remaining, and 9003 with code 2101 follows within the ten-second poll.
        AntiServer.setPlayedToday(yid, "impubic", 5397);
        create(14);
        assertEquals(0, host.play(IMP + "startPlaytimeKeeper(\"GameObject\", \"OnImpubic\")"));
        assertTrue(runUntil(() -> {
            // ofType throws checked exceptions that the lambda cannot, so they are wrapped.
            try {
                return !ofType(9003).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10));
        assertEquals(2101, last(9003).getInt("code"));
        JSONObject consumed = ofType(9002).get(0);
        assertEquals(2, consumed.getJSONObject("data").getInt("remaining_time"));
    }

    @Test
    public void playOutsideTheAllowedHoursEndsAtOnce() throws Exception {
        // 23:00 on the same date; starting the keeper then answers 3101 at once, with no wait.
        AntiServer.setClock(AntiAddictionTest.at(2026, Calendar.DECEMBER, 15, 23, 0));
        login();
        create(14);
        assertEquals(0, host.play(IMP + "startPlaytimeKeeper(\"GameObject\", \"OnImpubic\")"));
        assertEquals(3101, last(9003).getInt("code"));
    }

    @Test
    public void paymentsFollowTheAgesLimits() throws Exception {
        login();
        create(14);
        String verify = IMP + "verifyPaymentAmount(%s, \"GameObject\", \"OnImpubic\")";
        // For age 14, 60 is refused with 4311, 30 passes with 1, and 50.01 is refused again.
        assertEquals(0, host.play(String.format(verify, "60.0"), "wait 2"));
        assertEquals(4311, last(9004).getInt("code"));
        assertEquals(0, host.play(String.format(verify, "30.0"), "wait 2"));
        assertEquals(1, last(9004).getInt("code"));
        assertEquals(0, host.play(String.format(verify, "50.01"), "wait 2"));
        assertEquals("a fen over the 50 yuan limit", 4311, last(9004).getInt("code"));
    }

    @Test
    public void aPaidOrderLowersTheMonthsRemainingCost() throws Exception {
        AntiServer.setClock(AntiAddictionTest.at(2026, Calendar.NOVEMBER, 16, 10, 0)); // a month no other test spends in
        login();
        create(14);
        YSDKApi.setNextPayResult(0, 0, 0);
        assertEquals(0, host.play(PaymentTest.PAY + "purchase(\"" + PaymentTest.COINS + "\", \"GameObject\", \"OnPay\")"));
        assertEquals(1, PaymentTest.await("OnPay").getInt("code"));
        // The one-second wait lets the paid order be recorded before the remaining cost is
        // queried.
        assertEquals(0, host.play("wait 1", IMP + "queryPlayerRemainingCost(\"GameObject\", \"OnImpubic\")", "wait 2"));
        assertEquals("200 yuan less the 6 paid", 194.0, last(9006).getJSONObject("data").getDouble("remaining_cost"), 0.001);
    }

    @Test
    public void theConfigQueryGivesTodaysLimits() throws Exception {
        login();
        create(14);
        assertEquals(0, host.play(IMP + "queryImpubicProtectConfig(\"GameObject\", \"OnImpubic\")", "wait 2"));
        JSONObject data = last(9007).getJSONObject("data");
        assertEquals(1, data.getInt("today_type"));
        assertEquals(5400, data.getJSONObject("template_playtime").getInt("playtime"));
        assertEquals(50.0, data.getJSONObject("template_payment").getDouble("amountMaxPer"), 0.001);
        // Moving the clock to 1 October changes today's template from type 1 with 5400 seconds to
        // type 2 with 10800.
        AntiServer.setClock(AntiAddictionTest.at(2026, Calendar.OCTOBER, 1, 10, 0));
        assertEquals(0, host.play(IMP + "queryImpubicProtectConfig(\"GameObject\", \"OnImpubic\")", "wait 2"));
        data = last(9007).getJSONObject("data");
        assertEquals("a holiday", 2, data.getInt("today_type"));
        assertEquals(10800, data.getJSONObject("template_playtime").getInt("playtime"));
    }

    @Test
    public void withoutAPlayerTheSystemDoesNotStart() throws Exception {
        // With no login, creation answers code 0 and the remaining-time query is never sent.
        assertEquals(0, host.play(IMP + "createImpubicProtectSystem(14, \"GameObject\", \"OnImpubic\")", "wait 1"));
        assertEquals(0, last(9008).getInt("code"));
        assertFalse(ServerStub.requests().contains("POST impubicprotect.sdk-api.example/impubicprotect/remaining/query"));
    }
}
