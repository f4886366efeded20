/*
 * Drives the account bridge through the host's call lines and checks what reaches the game. Each
 * reply is the newest OnAccount message, parsed as JSON, while ServerStub's request log and
 * YSDKApi's recorded role report show what went to the server and the channel. Before each test,
 * startGame launches the game, rebuilds the bridge and logs out, so every test begins signed out
 * with an empty message list. Failure tests arm their failure before making the call.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.unity.UnityYodo1UserAccount;
import com.drateno.bridge.api.Yodo1UserCenter;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.host.ServerStub;
import com.drateno.host.UserCenterServer;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The account jobs of the engine's Yodo1UserCenter facade on the configured channel (TXYYB): the channel's
 * sign-in, then the user center's login on the server; answers come back as UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HostTestSupport {

    /**
     * Prefix of a call line. The method call text is appended and the host plays the whole line.
     */
    static final String ACCOUNT = "call com.drateno.bridge.api.Yodo1UserCenter.";
    private final GameHost host = new GameHost();

    @Before
    public void startGame() {
        GameUtilsTest.startGame(host);
        freshBridge();
        // ends a session an earlier test left (the SDK's statics outlive a test) and names the game's receiver
        assertEquals(0, host.play(ACCOUNT + "logout(\"GameObject\", \"OnAccount\")", "wait 1"));
        // Cleared after the logout, so that logout's own reply can never be read by lastMessage as
        // a test's reply.
        UnityPlayer.sent.clear();
        // Reset after the logout's requests, so the request log the tests check starts with their
        // own calls.
        ServerStub.reset();
    }

    /**
     * The account bridge keeps the game activity of its first use (one per process in a game); each test starts
     * the game anew, so the bridge is built anew as in a new process.
     */
    static void freshBridge() {
        // Built only for what its constructor does; the instance itself is dropped.
        new UnityYodo1UserAccount();
    }

    private JSONObject play(String... lines) throws Exception {
        // The host must answer 0 for the lines. The trailing wait line gives the asynchronous
        // reply time to arrive before it is read.
        assertEquals(0, host.play(lines));
        // Only the newest OnAccount message is returned, so a test that plays two calls reads just
        // the second call's reply.
        return GameUtilsTest.lastMessage("OnAccount");
    }

    private JSONObject login() throws Exception {
        // The first argument is 0 here. The device test passes 1, and its request log then shows
        // the device login endpoint.
        return play(ACCOUNT + "login(0, \"\", \"GameObject\", \"OnAccount\")", "wait 2");
    }

    @Test
    public void loginSignsInOnTheChannelThenOnTheUserCenter() throws Exception {
        assertFalse(Yodo1UserCenter.isLogin());
        JSONObject reply = login();
        assertEquals(3001, reply.getInt("resulType"));
        assertEquals(1, reply.getInt("code"));
        assertEquals(0, reply.getInt("error_code"));
        assertTrue(reply.getJSONObject("data").getString("userId").startsWith("U"));
        assertTrue(Yodo1UserCenter.isLogin());
        assertTrue(ServerStub.requests().contains("POST uc-ap.sdk-api.example/uc_ap/channel/login"));
        assertTrue("the user's analytics id is bound", ServerStub.requests().contains("POST uc-ap.sdk-api.example/uc_ap/channel/sensor/bind"));
    }

    @Test
    public void deviceLoginFindsTheSameUserAgain() throws Exception {
        JSONObject first = play(ACCOUNT + "login(1, \"\", \"GameObject\", \"OnAccount\")", "wait 2");
        assertEquals(1, first.getInt("code"));
        assertTrue(ServerStub.requests().contains("POST uc-ap.sdk-api.example/uc_ap/channel/device/login"));
        JSONObject again = play(ACCOUNT + "login(1, \"\", \"GameObject\", \"OnAccount\")", "wait 2");
        // Two device logins in the same test must yield the same userId, compared from the data of
        // both replies.
        assertEquals(first.getJSONObject("data").getString("userId"), again.getJSONObject("data").getString("userId"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        login();
        JSONObject reply = play(ACCOUNT + "logout(\"GameObject\", \"OnAccount\")", "wait 1");
        assertEquals(3002, reply.getInt("resulType"));
        assertEquals(1, reply.getInt("code"));
        assertFalse(Yodo1UserCenter.isLogin());
    }

    @Test
    public void switchAccountSignsInAnotherChannelUser() throws Exception {
        String before = login().getJSONObject("data").getString("userId");
        // changeAccount is called while signed in, and the reply's userId must differ from the one
        // the login gave.
        JSONObject reply = play(ACCOUNT + "changeAccount(0, \"\", \"GameObject\", \"OnAccount\")", "wait 2");
        assertEquals(3003, reply.getInt("resulType"));
        assertEquals(1, reply.getInt("code"));
        assertNotEquals(before, reply.getJSONObject("data").getString("userId"));
        assertTrue(Yodo1UserCenter.isLogin());
    }

    @Test
    public void submittedRoleReachesTheChannel() throws Exception {
        login();
        // The role JSON is escaped twice: once for the Java string and once for the quoted
        // argument in the call line.
        assertEquals(0, host.play(ACCOUNT + "sumbitUser(\"{\\\"playerId\\\":\\\"p1\\\",\\\"nickName\\\":\\\"Ann\\\",\\\"level\\\":3,"
                + "\\\"gameServerId\\\":\\\"s1\\\",\\\"roleCTime\\\":\\\"1700000000000\\\"}\")"));
        // The channel report joins its fields with "|". The expected order is gameServerId twice,
        // then playerId, nickName, roleCTime and level, followed by -1 and null.
        assertEquals("s1|s1|p1|Ann|1700000000000|3|-1|null", YSDKApi.lastRoleReport);
        // The same submit also updates the user of the SDK's open Yodo1UserCenter, which is a
        // different class from the bridge Yodo1UserCenter imported above.
        assertEquals("p1", com.drateno.android.sdk.open.Yodo1UserCenter.getUser().getPlayerId());
        assertEquals(3, com.drateno.android.sdk.open.Yodo1UserCenter.getUser().getLevel());
    }

    @Test
    public void switchOrLogoutWithoutLoginIsRefused() throws Exception {
        // No login comes first here; startGame's logout has already ended any session.
        JSONObject change = play(ACCOUNT + "changeAccount(0, \"\", \"GameObject\", \"OnAccount\")", "wait 1");
        assertEquals(3003, change.getInt("resulType"));
        assertEquals(12, change.getInt("code"));
        JSONObject logout = play(ACCOUNT + "logout(\"GameObject\", \"OnAccount\")", "wait 1");
        assertEquals(3002, logout.getInt("resulType"));
        // The refusal is read from code for changeAccount but from error_code for logout.
        assertEquals(12, logout.getInt("error_code"));
    }

    @Test
    public void channelSignInFailureIsReportedAsFailed() throws Exception {
        // The channel's next sign-in result is set before login. The failure then happens on the
        // channel, and no server login request is made.
        YSDKApi.setNextLoginFlag(1001);
        JSONObject reply = login();
        assertEquals(3001, reply.getInt("resulType"));
        assertEquals(11, reply.getInt("code"));
        assertFalse(reply.has("data"));
        assertFalse(Yodo1UserCenter.isLogin());
        assertFalse(ServerStub.requests().contains("POST uc-ap.sdk-api.example/uc_ap/channel/login"));
    }

    @Test
    public void serverErrorReachesTheGameAsFailure() throws Exception {
        // Arms a 500 for the next server login only. The test expects that status to be passed
        // through to both code and error_code.
        ServerStub.failNext("uc-ap.sdk-api.example/uc_ap/channel/login", 500);
        JSONObject reply = login();
        assertEquals(3001, reply.getInt("resulType"));
        assertEquals(500, reply.getInt("error_code"));
        assertEquals(500, reply.getInt("code"));
        assertFalse(Yodo1UserCenter.isLogin());
    }

    @Test
    public void dratenoLoginChecksThePassword() throws Exception {
        // Collects each callback as "ResultCode msg". Index 0 is the verification-code reply and
        // index 1 is the register reply.
        final List<String> replies = new ArrayList<>();
        Yodo1OpsCallback record = new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                replies.add(resultCode + " " + msg);
            }
        };
        String phone = "13900001111";
        Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(phone, "demoAppKey", "", "TXYYB", "1", "+86", record);
        waitFor(1);
        Yodo1OpsUserCenter.getInstance().userCenterGameUserRegisterForPhonenumber(phone, "secret123",
                UserCenterServer.smsCode(phone), "demoAppKey", "", "TXYYB", record);
        waitFor(1);
        assertTrue(replies.toString(), replies.get(1).startsWith("Success"));

        // %s is filled with the password. The wrong one must leave the user signed out before the
        // right one signs in.
        String local = "call com.drateno.android.sdk.local.Yodo1UserCenterLocal.loginDrateno(\"" + phone + "\", \"%s\")";
        JSONObject wrong = play(String.format(local, "wrongpass"), "wait 2");
        assertEquals(3001, wrong.getInt("resulType"));
        assertEquals(UserCenterServer.WRONG_ACCOUNT, wrong.getInt("error_code"));
        assertFalse(Yodo1UserCenter.isLogin());
        JSONObject right = play(String.format(local, "secret123"), "wait 2");
        assertEquals(1, right.getInt("code"));
        assertTrue(Yodo1UserCenter.isLogin());
    }
}
