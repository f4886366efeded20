/*
 * Drives the Drateno channel's account screen through a scripted GameHost and checks what the game
 * hears back. Setup sets the channel code, starts the game, resets the bridge, then logs out and
 * logs in so the account screen is on top, and clears UnityPlayer.sent so each test sees only its
 * own messages. Each test types and clicks by view id with host.play, asserts the script returned
 * 0, then reads the last OnAccount message, the latest toast, the top activity and
 * Yodo1UserCenter's login state. Registrations use a phone number per test and the code
 * UserCenterServer hands out for it.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.drateno.advert.helper.AdvertHelper;
import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.android.sdk.view.account.Yodo1AccountActivity;
import com.drateno.bridge.api.Yodo1UserCenter;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.host.UserCenterServer;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Drateno account screen, which a channel login opens when the game is built for the Drateno channel
 * (its own JVM: the channel code and the loaded channel adapters are process state). Login, register and
 * get back password go through the user center on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest extends HostTestSupport {

    /**
     * Prefix that turns "login(...)" and "logout(...)" into full call lines for host.play, shared
     * with AccountTest.
     */
    private static final String ACCOUNT = AccountTest.ACCOUNT;
    private final GameHost host = new GameHost();

    @Before
    public void openTheAccountScreen() {
        // The channel code is set before startGame, so the start already runs as the Drateno
        // channel.
        assertEquals(0, host.play("config CHANNEL_CODE Drateno"));
        GameUtilsTest.startGame(host);
        AccountTest.freshBridge();
        // Logging out first clears any user that an earlier test in this process left signed in,
        // so the login that follows opens the account screen; each wait lets a call's work run
        // before the next step.
        assertEquals(0, host.play(ACCOUNT + "logout(\"GameObject\", \"OnAccount\")", "wait 1",
                ACCOUNT + "login(0, \"\", \"GameObject\", \"OnAccount\")", "wait 1"));
        assertTrue(host.topActivity() instanceof Yodo1AccountActivity);
        // Drops messages from startup, logout and the screen's opening, so checks such as
        // sent.isEmpty() see only what the test itself caused.
        UnityPlayer.sent.clear();
    }

    /**
     * Opens the register tab, asks the server for a code for the number, then submits number, code
     * and password; wait 2 gives the server round trip time to answer. A code other than
     * UserCenterServer.smsCode(phone) is refused.
     */
    private void register(String phone, String code, String password) {
        assertEquals(0, host.play("click drateno_account_bar_regist",
                "type drateno_regist_et_username " + phone, "click drateno_account_regist_btn_sendcode", "wait 1",
                "type drateno_account_regist_et_code " + code, "type drateno_regist_et_password " + password,
                "click drateno_account_regist_btn_reg", "wait 2"));
    }

    /**
     * Clicks the login tab first, so it also works after the register or get back pages, then
     * submits number and password and waits for the reply.
     */
    private void login(String phone, String password) {
        assertEquals(0, host.play("click drateno_account_bar_login", "type drateno_login_et_username " + phone,
                "type drateno_login_et_password " + password, "click drateno_account_login_btn", "wait 2"));
    }

    /** Register, login, get back and bind keep no password on the device (an earlier copy is cleared). */
    private static void assertNoPasswordKept() {
        assertEquals("", YSharedPreferences.getString(RuntimeEnvironment.getApplication(), Yodo1AccountActivity.KEY_PASSWORD));
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        String phone = "13800138001";
        register(phone, UserCenterServer.smsCode(phone), "secret123");
        JSONObject registered = GameUtilsTest.lastMessage("OnAccount");
        // The registration answers with its own OnAccount message, resulType 3004 and code 1,
        // before any login is made.
        assertEquals(3004, registered.getInt("resulType"));
        assertEquals(1, registered.getInt("code"));
        assertNoPasswordKept();

        login(phone, "secret123");
        JSONObject reply = GameUtilsTest.lastMessage("OnAccount");
        // Login answers with resulType 3001; code 1 marks success, as code 2 marks the cancel in
        // backCancelsTheLogin.
        assertEquals(3001, reply.getInt("resulType"));
        assertEquals(1, reply.getInt("code"));
        // The id comes from the user center's reply; this checks that the server's id reached the
        // game.
        assertTrue(reply.getJSONObject("data").getString("userId").startsWith("U"));
        // A successful login closes the account screen and leaves the game activity on top.
        assertTrue(host.topActivity() instanceof Yodo1Activity);
        assertTrue(Yodo1UserCenter.isLogin());
        assertNoPasswordKept();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String phone = "13800138002";
        register(phone, UserCenterServer.smsCode(phone), "secret123");
        // Drops the register reply, so the emptiness check below covers only the failed login.
        UnityPlayer.sent.clear();
        login(phone, "secret999");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login only shows a toast: the game gets no OnAccount message and the screen
        // stays open for another try.
        assertTrue(UnityPlayer.sent.isEmpty());
        assertTrue(host.topActivity() instanceof Yodo1AccountActivity);
        assertFalse(Yodo1UserCenter.isLogin());
    }

    @Test
    public void wrongCodeRefusesTheRegistration() throws Exception {
        // 000000 is not the code the server issued for this number, so the registration is
        // refused.
        register("13800138003", "000000", "secret123");
        assertEquals("验证码错误或为空", ShadowToast.getTextOfLatestToast());
        // Setup cleared the list and the refused registration adds nothing, so no message at all
        // reaches the game.
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    @Test
    public void gotBackPasswordReplacesTheOldOne() throws Exception {
        String phone = "13800138004";
        register(phone, UserCenterServer.smsCode(phone), "secret123");
        // From the login tab, the get back button opens the recovery page, which needs its own SMS
        // code before it sets newpass456.
        assertEquals(0, host.play("click drateno_account_bar_login", "click drateno_account_getback_btn",
                "type drateno_getback_et_username " + phone, "click drateno_account_getback_btn_sendcode", "wait 1",
                "type drateno_account_getback_et_code " + UserCenterServer.smsCode(phone),
                "type drateno_getback_et_password newpass456", "click drateno_account_getback_btn_modify", "wait 2"));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertNoPasswordKept();

        UnityPlayer.sent.clear();
        // The old password must now fail and the new one succeed, which shows the server replaced
        // the password rather than adding a second one.
        login(phone, "secret123");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login(phone, "newpass456");
        assertEquals(1, GameUtilsTest.lastMessage("OnAccount").getInt("code"));
    }

    @Test
    public void guestLogsInThenBindsAPhoneNumber() throws Exception {
        // once bound, the device's guest is gone from the screen: guest login and binding are one test
        assertEquals(0, host.play("click drateno_account_guestlogin_btn", "wait 2"));
        JSONObject guestLogin = GameUtilsTest.lastMessage("OnAccount");
        assertEquals(3001, guestLogin.getInt("resulType"));
        assertEquals(1, guestLogin.getInt("code"));
        assertTrue(Yodo1UserCenter.isLogin());
        // Kept to show at the end that binding a phone number keeps the guest's user id.
        String guest = guestLogin.getJSONObject("data").getString("userId");

        String phone = "13800138005";
        // Logging in again reopens the account screen, whose guest convert button starts binding
        // the guest to a phone number and password.
        assertEquals(0, host.play(ACCOUNT + "login(0, \"\", \"GameObject\", \"OnAccount\")", "wait 1",
                "click drateno_account_guestconvert_btn", "type drateno_convert_et_username " + phone,
                "click drateno_convert_regist_btn_sendcode", "wait 1",
                "type drateno_convert_regist_et_code " + UserCenterServer.smsCode(phone),
                "type drateno_convert_et_password guest123", "click drateno_convert_regist_btn_reg", "wait 2"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertNoPasswordKept();
        // The bind answers with resulType 3004, as a registration does.
        assertEquals(3004, GameUtilsTest.lastMessage("OnAccount").getInt("resulType"));

        assertEquals(0, host.play("back"));
        login(phone, "guest123");
        // The phone login reaches the guest's user id: binding converted the guest account instead
        // of creating a new one.
        assertEquals(guest, GameUtilsTest.lastMessage("OnAccount").getJSONObject("data").getString("userId"));
    }

    @Test
    public void backCancelsTheLogin() throws Exception {
        // Back on the account screen answers the login instead of leaving it open: a 3001 reply
        // with code 2, the game activity on top and no user signed in.
        assertEquals(0, host.play("back", "wait 1"));
        JSONObject reply = GameUtilsTest.lastMessage("OnAccount");
        assertEquals(3001, reply.getInt("resulType"));
        assertEquals(2, reply.getInt("code"));
        assertTrue(host.topActivity() instanceof Yodo1Activity);
        assertFalse(Yodo1UserCenter.isLogin());
    }

    @Test
    public void realNamePageRefusesAWrongIdThenAcceptsARightOne() throws Exception {
        String phone = "13800138006";
        register(phone, UserCenterServer.smsCode(phone), "secret123");
        useGameKey("realNameAppKey"); // its online config turns the online real-name check on
        try {
            login(phone, "secret123");
            // Right after login the last OnAccount message is still the register reply: the login
            // answer waits until a real name is accepted.
            assertEquals("no answer before the real name", 3004, GameUtilsTest.lastMessage("OnAccount").getInt("resulType"));
            // These ids are the verification page's name field, id number field and confirm
            // button.
            assertEquals(0, host.play("type drateno_layout_verified_username 张三",
                    "type drateno_layout_verified_idcard 110101199606011230", "click drateno_layout_verified_confrim"));
            // RR.id looks up the error text's view id by name at run time, in the current top
            // activity.
            TextView error = (TextView) host.topActivity().findViewById(RR.id(host.topActivity(), "drateno_layout_verified_errortxt"));
            assertEquals("the check digit is X", "请输入正确的身份证号", error.getText().toString());
            // An id built by AntiAddictionTest, which the page accepts, so the pending login
            // answer is sent.
            assertEquals(0, host.play("type drateno_layout_verified_idcard " + AntiAddictionTest.idNumber(30),
                    "click drateno_layout_verified_confrim", "wait 2"));
            JSONObject reply = GameUtilsTest.lastMessage("OnAccount");
            assertEquals(3001, reply.getInt("resulType"));
            assertEquals(1, reply.getInt("code"));
            assertTrue(host.topActivity() instanceof Yodo1Activity);
        } finally {
            // Restoring the demo key in finally keeps a failure here from leaving the real-name
            // check on for later tests in this process.
            useGameKey("demoAppKey");
        }
    }

    /** The game with another key, as at its next start: the online config is fetched for that key. */
    private void useGameKey(String appKey) {
        Yodo1OnlineConfig.getInstance().onDestroy(); // as the game activity's end does
        // initSDK with the new key makes the fetch below ask for that key's online config.
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initSDK(\"" + appKey + "\")"));
        AdvertHelper.getInstance().fetchOnlineConfig();
        // Gives the fetched config time to arrive and be applied before the test goes on.
        waitFor(2);
    }
}
