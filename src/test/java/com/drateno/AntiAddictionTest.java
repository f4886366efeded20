/*
 * Exercises the anti-addiction flow end to end in Robolectric: calls are played through the game
 * host, the real-name screen is filled in by view id, and answers are read back from the
 * UnitySendMessage lines in UnityPlayer.sent, grouped by their result_type. startGame clears the
 * part's singletons and static flags and pins the server clock before each test, and stopClock
 * resets it afterwards. The helpers build on each other: verify opens the screen, submit fills it
 * in, certify does both and confirms, and answer waits for a fresh message of one type. Server
 * traffic is checked through ServerStub's request log and its forced failures.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.helper.CNAntiAddictionHelper;
import com.drateno.anti.helper.ChannelAntiAddictionHelper;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.view.Yodo1CertificationActivity;
import com.drateno.host.AntiServer;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.host.ServerStub;
import com.drateno.sdk.kit.RR;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The anti-addiction service's jobs through the engine's facade (com.drateno.anti.bridge.open.Yodo1AntiAddiction)
 * and its plain bridge object (Yodo1AntiAddictionAdapter), the real-name screen and the server stand-in; answers come back as UnitySendMessage to GameObject.OnAnti.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest extends HostTestSupport {

    /**
     * Prefix for host.play lines that call the static facade methods; the method call is appended.
     */
    static final String ANTI = "call com.drateno.anti.bridge.open.Yodo1AntiAddiction.";
    private final GameHost host = new GameHost();

    @Before
    public void startGame() {
        // the part's singletons outlive a test; each test starts from a game that never initialised it
        if (ReflectionHelpers.getStaticField(Yodo1AntiAddictionHelper.class, "instance") != null) {
            // destory runs only when a helper exists, and before the instance fields are nulled
            // below.
            Yodo1AntiAddictionHelper.getInstance().destory();
        }
        // Every class listed must have a static field named instance, or setStaticField fails the
        // setup before any test runs.
        for (Class<?> c : new Class<?>[]{Yodo1AntiAddictionHelper.class, UserDataManager.class, RulesManager.class,
                HolidaysManager.class, ChannelAntiAddictionHelper.class, AntiDatabaseManager.class, Yodo1OpsUserCenter.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // The requesting flag and the saved server time live outside those instance fields, so
        // they are reset one by one.
        ReflectionHelpers.setStaticField(CNAntiAddictionHelper.class, "isRequesting", false);
        ReflectionHelpers.setStaticField(TimeClock.class, "serverTime", 0L);
        Yodo1AntiAddictionHelper._mainActivityClassName = "";
        // The clock is pinned to 10:00 on a weekday; tests that need another time set it again
        // before init.
        AntiServer.setClock(at(2026, Calendar.DECEMBER, 15, 10, 0));
        GameUtilsTest.startGame(host);
    }

    @After
    public void stopClock() {
        // Resets the clock so the fixed time does not carry into later tests.
        AntiServer.setClock(0);
    }

    /** ms of that local time. */
    static long at(int year, int month, int day, int hour, int minute) {
        // Uses the default time zone; clear() zeroes seconds and milliseconds, so the result falls
        // exactly on the minute, and month is Calendar's 0-based constant.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** A well-formed ID number of someone this old on 2026-12-15. */
    static String idNumber(int age) {
        // Seventeen digits: the prefix 110101, the birth year 2026 minus age, month and day 0601
        // and the sequence 123.
        String base = "110101" + (2026 - age) + "0601" + "123";
        // Weights for each of the 17 digits; the weighted sum modulo 11 picks the final character
        // from the string 10X98765432.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (base.charAt(k) - '0') * w[k];
        }
        // For age 14 the weighted sum is 122 and 122 % 11 = 1, so the check character is 0; a
        // remainder of 2 would give X.
        return base + "10X98765432".charAt(sum % 11);
    }

    /** Every message the game object got through that method, oldest first. */
    static List<JSONObject> messages(String method) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        // Each line holds UnitySendMessage, the object, the method and then the JSON body; the
        // trailing space stops a method whose name merely starts with this one from matching.
        String prefix = "UnitySendMessage GameObject " + method + " ";
        // Iterates a copy so lines added to UnityPlayer.sent during the loop cannot break it.
        for (String line : new ArrayList<String>(UnityPlayer.sent)) {
            if (line.startsWith(prefix)) {
                out.add(new JSONObject(line.substring(prefix.length())));
            }
        }
        return out;
    }

    static List<JSONObject> ofType(int type) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : messages("OnAnti")) {
            // The tests tell answers apart by this type: 8001 for init, 8002 for play-time events,
            // 8003 for certification, 8004 for purchase checks and 8006 for online and offline.
            if (m.getInt("result_type") == type) {
                out.add(m);
            }
        }
        return out;
    }

    private JSONObject last(int type) throws Exception {
        List<JSONObject> all = ofType(type);
        // Fails with the whole sent log in its message when no answer of that type exists.
        assertFalse("no " + type + " in " + UnityPlayer.sent, all.isEmpty());
        return all.get(all.size() - 1);
    }

    /** Runs the call and waits for the game's next message of that type. */
    private JSONObject answer(String call, int type) throws Exception {
        // Counting first means an answer left over from an earlier call cannot satisfy the wait;
        // only a new one can.
        int before = ofType(type).size();
        assertEquals(0, host.play(call));
        // The condition uses ofTypeQuietly, since it cannot throw the checked JSON exception.
        assertTrue("no " + type + " in " + UnityPlayer.sent, runUntil(() -> ofTypeQuietly(type).size() > before, 5));
        return last(type);
    }

    private void init() throws Exception {
        // Tests that need the service run this first; it fails unless the 8001 answer's state is
        // true.
        assertTrue(answer(ANTI + "Init($activity, \"demoAppKey\", \"\", \"GameObject\", \"OnAnti\")", 8001).getBoolean("state"));
    }

    /** Asks for the account's certification: the real-name screen opens for an account the server does not know. */
    private void verify(String account) {
        // The wait gives the real-name screen, or the direct answer for a known account, time to
        // appear.
        assertEquals(0, host.play(ANTI + "VerifyCertificationInfo(\"" + account + "\", \"GameObject\", \"OnAnti\")", "wait 1"));
    }

    /** Fills in the real-name screen and sends it. */
    private void submit(String name, String id) {
        // Requires the real-name screen on top, so submit works only after a verify that opened
        // it.
        assertTrue(host.topActivity() instanceof Yodo1CertificationActivity);
        assertEquals(0, host.play("type realname_et_name " + name, "type realname_et_idcard " + id, "click realname_btn_submit_cert", "wait 1"));
    }

    /** A new account certified on the screen as this old, back in the game. */
    private void certify(String account, int age) throws Exception {
        verify(account);
        submit("张三", idNumber(age));
        // Adults and minors get different confirm buttons, with 18 as the cut-off; confirming must
        // answer 8003 with event_action 0 and bring back the game activity.
        assertEquals(0, host.play("click " + (age >= 18 ? "drateno_realname_adult_btn_enter" : "drateno_realname_minor_btn_enter")));
        assertEquals(0, last(8003).getInt("event_action"));
        assertTrue(host.topActivity() instanceof Yodo1Activity);
    }

    private String text(String id) {
        // Looks the view up by its resource name through RR.id on the top activity and reads its
        // text.
        return ((TextView) host.topActivity().findViewById(RR.id(host.topActivity(), id))).getText().toString();
    }

    @Test
    public void initLoadsTheServerRulesAndHolidays() throws Exception {
        init();
        assertEquals("初始化防沉迷系统成功", last(8001).getString("content"));
        // Init must fetch both the rules and the holiday list from the server.
        assertTrue(ServerStub.requests().contains("GET service.example/ais/config/info"));
        assertTrue(ServerStub.requests().contains("GET service.example/ais/config/holidays"));
        assertTrue(RulesManager.getInstance().isConnectNets());
    }

    @Test
    public void aNewMinorIsCertifiedOnTheScreenAndToldTheLimits() throws Exception {
        init();
        verify("acc-minor");
        submit("李四", idNumber(14));
        assertEquals("您的账号为未成年人账号", text("drateno_realname_minor_tv_tips_tt"));
        // The tips text must carry the per-payment and monthly caps the rules give for minors.
        assertTrue(text("drateno_realname_minor_tv_tips").contains("单笔金额不可超过50.0元，每月累计不可超过200.0元"));
        assertEquals(0, host.play("click drateno_realname_minor_btn_enter"));
        assertEquals(0, last(8003).getInt("event_action"));
        // GetAge is also played as a call line; the direct call then reads the certified age of
        // 14.
        assertEquals(0, host.play(ANTI + "GetAge()"));
        assertEquals(14, com.drateno.anti.bridge.open.Yodo1AntiAddiction.GetAge());
        assertFalse(com.drateno.anti.bridge.open.Yodo1AntiAddiction.IsGuestUser());
    }

    @Test
    public void aCertifiedPlayerIsNotAskedAgain() throws Exception {
        init();
        certify("acc-adult", 30);
        // Clearing the log makes last(8003) the answer to this second verify.
        UnityPlayer.sent.clear();
        verify("acc-adult");
        assertTrue("no screen", host.topActivity() instanceof Yodo1Activity);
        assertEquals(0, last(8003).getInt("event_action"));
        // A known account is looked up on the server instead of being sent to the screen again.
        assertTrue(ServerStub.requests().contains("GET service.example/ais/certification/info"));
    }

    @Test
    public void aGuestMayPlayButNotPay() throws Exception {
        init();
        verify("acc-guest");
        assertEquals(0, host.play("click realname_btn_guest"));
        assertEquals(0, last(8003).getInt("event_action"));
        assertTrue(com.drateno.anti.bridge.open.Yodo1AntiAddiction.IsGuestUser());
        // Even 600, less than the 3000 a certified minor may pay in another test, is refused to a
        // guest.
        answer(ANTI + "VerifyPurchase(600, \"CNY\", \"GameObject\", \"OnAnti\")", 8004);
        assertFalse(last(8004).getBoolean("state"));
        assertEquals("未完成实名认证的用户暂不能充值", last(8004).getString("content"));
    }

    @Test
    public void aMinorsDailyPlayTimeEndsTheGame() throws Exception {
        init();
        verify("acc-tired");
        submit("王五", idNumber(14));
        // the server already holds all but three seconds of today's 5400 (a workday)
        AntiServer.setPlayedToday(UserDataManager.getInstance().getUserData().getYid(), "1", 5397);
        // Confirming returns to the game, where the remaining three seconds start to run out.
        assertEquals(0, host.play("click drateno_realname_minor_btn_enter"));
        // Waits until the newest 8002 message has event_action 1; the reminder with event_action 0
        // comes before it, so the first 8002 message is the reminder and the last one is the end.
        assertTrue(runUntil(() -> !ofTypeQuietly(8002).isEmpty() && ofTypeQuietly(8002).get(ofTypeQuietly(8002).size() - 1).optInt("event_action") == 1, 10));
        JSONObject remind = ofType(8002).get(0);
        assertEquals(0, remind.getInt("event_action"));
        assertEquals(11001, remind.getInt("event_code"));
        assertEquals("您今日的游戏时间即将用完，请合理安排时间。", remind.getString("content"));
        JSONObject end = last(8002);
        assertEquals(11001, end.getInt("event_code"));
        assertEquals("您今日的游戏时间已用完，请注意休息。", end.getString("content"));
    }

    @Test
    public void holidaysGiveMinorsTheLongerDailyTime() throws Exception {
        // The clock is set to a holiday before init.
        AntiServer.setClock(at(2026, Calendar.OCTOBER, 1, 10, 0));
        init();
        verify("acc-holiday");
        submit("赵六", idNumber(14));
        AntiServer.setPlayedToday(UserDataManager.getInstance().getUserData().getYid(), "1", 6000);
        // After 3 s of play no 8002 message may have arrived.
        assertEquals(0, host.play("click drateno_realname_minor_btn_enter", "wait 3"));
        assertTrue("6000 s is over a workday's 5400 but not a holiday's 10800: " + UnityPlayer.sent, ofType(8002).isEmpty());
    }

    @Test
    public void minorsCannotPlayOutsideTheAllowedHours() throws Exception {
        // 23:00 lies outside the hours minors may play, so right after certifying the game gets an
        // end with event_action 1 and code 12001, not the play-time code 11001.
        AntiServer.setClock(at(2026, Calendar.DECEMBER, 15, 23, 0));
        init();
        certify("acc-night", 14);
        assertTrue(runUntil(() -> !ofTypeQuietly(8002).isEmpty(), 5));
        JSONObject end = last(8002);
        assertEquals(1, end.getInt("event_action"));
        assertEquals(12001, end.getInt("event_code"));
        assertEquals("当前为未成年人不可游戏时段，请注意休息。", end.getString("content"));
    }

    @Test
    public void purchasesFollowTheMinorsLimits() throws Exception {
        init();
        certify("acc-buyer", 14);
        // 6000 is refused with the single-payment message, while 3000 passes.
        answer(ANTI + "VerifyPurchase(6000, \"CNY\", \"GameObject\", \"OnAnti\")", 8004);
        assertFalse(last(8004).getBoolean("state"));
        assertEquals("您为未成年人，单笔充值不可超过50元", last(8004).getString("content"));
        answer(ANTI + "VerifyPurchase(3000, \"CNY\", \"GameObject\", \"OnAnti\")", 8004);
        assertTrue(last(8004).getBoolean("state"));
    }

    @Test
    public void receiptsCountTowardsTheMonthlyLimit() throws Exception {
        init();
        certify("acc-spender", 14);
        // Four receipts of 4500 each put 18000 on the month.
        for (int k = 0; k < 4; k++) {
            assertEquals(0, host.play(ANTI + "ReportProductReceipt(\"{\\\"orderId\\\":\\\"order-" + k
                    + "\\\",\\\"itemCode\\\":\\\"coins\\\",\\\"itemType\\\":\\\"1\\\",\\\"money\\\":\\\"4500\\\",\\\"currency\\\":\\\"CNY\\\"}\")", "wait 0.5"));
        }
        answer(ANTI + "VerifyPurchase(3000, \"CNY\", \"GameObject\", \"OnAnti\")", 8004);
        assertFalse("18000 paid, 3000 more is over 20000", last(8004).getBoolean("state"));
        // 18000 + 2000 = 20000 passes, so reaching the monthly cap exactly is allowed.
        answer(ANTI + "VerifyPurchase(2000, \"CNY\", \"GameObject\", \"OnAnti\")", 8004);
        assertTrue(last(8004).getBoolean("state"));
    }

    @Test
    public void onlineAndOfflineOpenAndCloseASession() throws Exception {
        init();
        certify("acc-session", 30);
        // Online and Offline each answer 8006 and together make the two behavior posts counted
        // below.
        answer(ANTI + "Online(\"GameObject\", \"OnAnti\")", 8006);
        assertTrue(last(8006).getBoolean("state"));
        assertTrue(UserDataManager.getInstance().getUserData().isOnline());
        answer(ANTI + "Offline(\"GameObject\", \"OnAnti\")", 8006);
        assertTrue(last(8006).getBoolean("state"));
        assertFalse(UserDataManager.getInstance().getUserData().isOnline());
        assertEquals(2, count("POST service.example/ais/behavior/info"));
    }

    @Test
    public void aFailedOfflineIsReportedAndMayBeRepeated() throws Exception {
        init();
        certify("acc-offline", 30);
        answer(ANTI + "Online(\"GameObject\", \"OnAnti\")", 8006);
        // Only the next behavior post fails with 503, so the retry below goes through.
        ServerStub.failNext("service.example/ais/behavior/info", 503);
        answer(ANTI + "Offline(\"GameObject\", \"OnAnti\")", 8006);
        assertFalse(last(8006).getBoolean("state"));
        assertEquals("网络连接已断开，请稍候重试", last(8006).getString("content"));
        assertTrue("still online", UserDataManager.getInstance().getUserData().isOnline());
        // Repeating Offline once the server answers again succeeds.
        answer(ANTI + "Offline(\"GameObject\", \"OnAnti\")", 8006);
        assertTrue(last(8006).getBoolean("state"));
    }

    @Test
    public void leavingTheGameGoesOfflineAndComingBackOnline() throws Exception {
        init();
        certify("acc-away", 30);
        answer(ANTI + "Online(\"GameObject\", \"OnAnti\")", 8006);
        int reports = count("POST service.example/ais/behavior/info");
        // Opening a web page covers the game; the wait lets that pause reach the service.
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameUtils.openWebPage(\"https://www.example.com/news\", \"{}\")", "wait 2"));
        assertFalse("offline while the game is covered", UserDataManager.getInstance().getUserData().isOnline());
        // back closes the page; leaving and returning each add one behavior post.
        assertEquals(0, host.play("back", "wait 2"));
        assertTrue("online again", UserDataManager.getInstance().getUserData().isOnline());
        assertEquals(reports + 2, count("POST service.example/ais/behavior/info"));
    }

    @Test
    public void withoutTheServerTheChannelsOwnSystemDecides() throws Exception {
        // The rules fetch fails with 500, so Init has to do without the server's answer.
        ServerStub.failNext("service.example/ais/config/info", 500);
        assertEquals(0, host.play(ANTI + "Init($activity, \"demoAppKey\", \"\", \"GameObject\", \"OnAnti\")", "wait 2"));
        assertTrue("rules from the packed copy, the channel (TXYYB) is listed", last(8001).getBoolean("state"));
        assertTrue(ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem());
        verify("acc-channel");
        assertTrue("the channel identifies no one: no screen", host.topActivity() instanceof Yodo1Activity);
        assertEquals(0, last(8003).getInt("event_action"));
        // With the channel's own system in charge, the 6000 payment passes.
        answer(ANTI + "VerifyPurchase(6000, \"CNY\", \"GameObject\", \"OnAnti\")", 8004);
        assertTrue(last(8004).getBoolean("state"));
    }

    @Test
    public void theScreenChecksTheInputBeforeSending() throws Exception {
        init();
        verify("acc-typo");
        // A one-character name shows the name error.
        submit("张", idNumber(30));
        assertEquals(View.VISIBLE, host.topActivity().findViewById(RR.id(host.topActivity(), "realname_tv_name_inputerror")).getVisibility());
        // The last character 0 does not match what idNumber's rule gives for these digits
        // (weighted sum 126, remainder 5, character 7); the screen shows its ID error.
        submit("张三", "110101199001011230");
        assertEquals("请输入正确的身份证号", text("realname_tv_idcard_inputerror"));
        // Neither bad input reaches the server: no certification post is made.
        assertEquals(0, count("POST service.example/ais/certification/info"));
    }

    @Test
    public void aNameTheServerRejectsShowsTheTriesLeft() throws Exception {
        init();
        verify("acc-latin");
        // A name in Latin letters with a valid ID number is sent; the rejection comes back as a
        // dialog with the tries left, and the screen stays open.
        submit("Zhang San", idNumber(30));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(RR.id(dialog.getContext(), "drateno_realname_dialog_tv_content"));
        assertEquals("请核对姓名与身份证号，还可尝试2次", content.getText().toString());
        assertTrue("still on the screen", host.topActivity() instanceof Yodo1CertificationActivity);
    }

    @Test
    public void thePlainBridgeObjectRunsTheJobs() throws Exception {
        // The same jobs through the lower-case bridge object, whose init takes an options JSON in
        // place of an empty string.
        String adapter = "call com.drateno.anti.bridge.adapter.Yodo1AntiAddictionAdapter.";
        assertTrue(answer(adapter + "init($activity, \"demoAppKey\", \"{\\\"isEnableLog\\\":true}\", \"GameObject\", \"OnAnti\")", 8001)
                .getBoolean("state"));
        assertEquals(0, host.play(adapter + "verifyCertificationInfo(\"acc-adapter\", \"GameObject\", \"OnAnti\")", "wait 1"));
        submit("张三", idNumber(14));
        assertEquals(0, host.play("click drateno_realname_minor_btn_enter"));
        assertEquals(0, last(8003).getInt("event_action"));
        assertTrue(answer(adapter + "online(\"GameObject\", \"OnAnti\")", 8006).getBoolean("state"));
        // One receipt of 18000 makes the following check for 3000 go over the monthly cap.
        assertEquals(0, host.play(adapter + "reportProductReceipt(\"{\\\"orderId\\\":\\\"order-a\\\",\\\"itemCode\\\":\\\"coins\\\","
                + "\\\"itemType\\\":\\\"1\\\",\\\"money\\\":\\\"18000\\\",\\\"currency\\\":\\\"CNY\\\"}\")", "wait 0.5"));
        JSONObject purchase = answer(adapter + "verifyPurchase(3000, \"CNY\", \"GameObject\", \"OnAnti\")", 8004);
        assertFalse("18000 paid, 3000 more is over 20000", purchase.getBoolean("state"));
        assertTrue(answer(adapter + "offline(\"GameObject\", \"OnAnti\")", 8006).getBoolean("state"));
        assertFalse(UserDataManager.getInstance().getUserData().isOnline());
    }

    /**
     * Turns ofType's checked exception into an unchecked one so it can run inside runUntil
     * conditions.
     */
    private static List<JSONObject> ofTypeQuietly(int type) {
        try {
            return ofType(type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts exact matches of method and URL among the requests ServerStub has logged.
     */
    private static int count(String request) {
        int n = 0;
        for (String r : ServerStub.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
