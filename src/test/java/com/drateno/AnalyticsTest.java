/*
 * Checks that the analytics calls the game makes through the bridge and the Cocos entry points
 * reach both adapters. ThinkingData's recorded list is searched from the newest record, while
 * UMeng's own SQLite store is read after forcing it to write. Every test starts the game in
 * startGame, and umengEventsOf reads the store before and after the played lines so only the new
 * event ids are compared. Other tests read super properties, online params and the privacy flags
 * each adapter holds.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.bridge.api.Yodo1Analytics;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.plugin.dmp.thinkingdata.Yodo1AnalyticsForThinkingData;
import com.drateno.plugin.dmp.umeng.Yodo1AnalyticsForUMeng;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.service.UMGlobalContext;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The analytics jobs as the engine calls them (bridge Yodo1Analytics, and Cocos): the UMeng adapter
 * passes them to the real UMeng, the ThinkingData adapter to the ThinkingData stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends HostTestSupport {

    /**
     * Prefixes for host.play lines that call the static bridge and Cocos methods by class name;
     * the method call is appended to them.
     */
    private static final String ANALYTICS = "call com.drateno.bridge.api.Yodo1Analytics.";
    private static final String COCOS = "call com.drateno.analytics.cocos.CocosYodo1Analytics.";
    private final GameHost host = new GameHost();

    /**
     * Every test starts from a running game, started the same way GameUtilsTest does.
     */
    @Before
    public void startGame() {
        GameUtilsTest.startGame(host);
    }

    /** The last record of the ThinkingData stand-in of that type and event. */
    private static JSONObject tracked(String type, String event) throws Exception {
        // Walks from the end so the newest match wins. optString yields an empty string for a
        // record without an event, which is how tracked("init", "") finds the init record.
        for (int k = ThinkingAnalyticsSDK.recorded.size() - 1; k >= 0; k--) {
            JSONObject r = ThinkingAnalyticsSDK.recorded.get(k);
            if (type.equals(r.getString("type")) && event.equals(r.optString("event"))) {
                return r.getJSONObject("properties");
            }
        }
        throw new AssertionError("ThinkingData got no " + type + " " + event);
    }

    /** The event ids in UMeng's own store, which it writes when the process ends (its session rows left out). */
    private static List<String> umengEvents() {
        Context context = UMGlobalContext.getAppContext();
        // Called on every read so UMeng writes the events gathered so far; waitFor(1) gives that
        // write time before the database file is opened.
        MobclickAgent.onKillProcess(context);
        waitFor(1);
        List<String> ids = new ArrayList<String>();
        // Opened read-only at the app's database path and ordered by id, so events come out in the
        // order they were written.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("ua.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select __e from __et order by id", null);
        while (c.moveToNext()) {
            if (!c.getString(0).startsWith("$$_")) {
                ids.add(c.getString(0));
            }
        }
        // Both the cursor and the database are closed, because each later call opens the file
        // again.
        c.close();
        db.close();
        return ids;
    }

    private List<String> umengEventsOf(String... lines) {
        // Counting first lets the result hold only the events the lines add: with 3 rows before
        // and 5 after, subList(3, 5) returns the two new ids. Since every read forces a write,
        // events from setup are already in the first count.
        int before = umengEvents().size();
        assertEquals(0, host.play(lines));
        List<String> after = umengEvents();
        return after.subList(before, after.size());
    }

    @Test
    public void initStartsUMengAndThinkingData() throws Exception {
        assertTrue(Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get("UMeng") instanceof Yodo1AnalyticsForUMeng);
        assertTrue(Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get("ThinkingData") instanceof Yodo1AnalyticsForThinkingData);
        assertTrue(UMConfigure.getInitStatus());
        // The init record carries the app id and server URL the ThinkingData adapter was started
        // with.
        JSONObject init = tracked("init", "");
        assertEquals("demo_td_app", init.getString("app_id"));
        assertEquals("https://td.analytics.example", init.getString("server_url"));
    }

    @Test
    public void customEventReachesThinkingDataAndUMeng() throws Exception {
        // The event data is a JSON string, escaped once for Java and once more for the call line;
        // the height sent as a number is read back as the string 3.
        assertEquals(Arrays.asList("jump"), umengEventsOf(ANALYTICS + "customEvent(\"jump\", \"{\\\"height\\\":3,\\\"hero\\\":\\\"fox\\\"}\")"));
        JSONObject jump = tracked("track", "jump");
        assertEquals("3", jump.getString("height"));
        assertEquals("fox", jump.getString("hero"));
    }

    @Test
    public void onlyAChargeThatSucceedsReachesThinkingData() throws Exception {
        // Three orders: one requested and then paid, one requested, failed and afterwards reported
        // paid, and one reported paid with no request at all. Only the first may produce
        // product_pay.
        assertEquals(0, host.play(ANALYTICS + "onChargeRequest(\"order-paid\", \"coins_100\", 6.5, \"CNY\", 100, 1)",
                ANALYTICS + "onChargeSuccess(\"order-paid\")",
                ANALYTICS + "onChargeRequest(\"order-failed\", \"coins_100\", 6.5, \"CNY\", 100, 1)",
                ANALYTICS + "onChargeFail(\"order-failed\")", ANALYTICS + "onChargeSuccess(\"order-failed\")",
                ANALYTICS + "onChargeSuccess(\"order-unknown\")"));
        JSONObject pay = tracked("track", "product_pay");
        assertEquals("order-paid", pay.getString("order_id"));
        assertEquals("coins_100", pay.getString("product_name"));
        assertEquals(6.5, pay.getDouble("product_price"), 0);
        // Searching the whole record list as text proves the other two order ids appear in no
        // record at all, not merely that the last product_pay is the right one.
        String all = ThinkingAnalyticsSDK.recorded.toString();
        assertFalse(all.contains("order-failed"));
        assertFalse(all.contains("order-unknown"));
    }

    @Test
    public void missionsRewardsAndItemsReachUMeng() {
        // The four mission calls leave only two mission rows, and onPurchase is stored under the
        // id onPurchanse; the other ids follow in call order.
        assertEquals(Arrays.asList("mission", "mission", "onReward", "onPurchanse", "onUse"), umengEventsOf(
                ANALYTICS + "onMissionBegion(\"stage-1\")", ANALYTICS + "onMissionCompleted(\"stage-1\")",
                ANALYTICS + "onMissionBegion(\"stage-2\")", ANALYTICS + "onMissionFailed(\"stage-2\", \"fell\")",
                ANALYTICS + "onReward(50, 2, \"daily\")", ANALYTICS + "onPurchase(\"skis\", 1, 30)",
                ANALYTICS + "onUseItem(\"skis\", 1, 30)"));
    }

    @Test
    public void superPropertiesAreSetReadUnregisteredAndCleared() throws Exception {
        // The int variant takes its value as the string 3, yet it reads back from the JSON as the
        // number 3.
        assertEquals(0, host.play(ANALYTICS + "onRegisterSuperProperty(\"vip\", \"gold\")",
                ANALYTICS + "onRegisterSuperPropertyWithIntValue(\"stage\", \"3\")"));
        assertEquals("gold", Yodo1Analytics.onGetSuperProperty("vip"));
        assertEquals(3, new JSONObject(Yodo1Analytics.onGetSuperPropertys()).getInt("stage"));
        assertEquals(0, host.play(ANALYTICS + "onUnregisterSuperProperty(\"vip\")"));
        // After unregistering, the key reads as null, not as an empty string.
        assertNull(Yodo1Analytics.onGetSuperProperty("vip"));
        assertEquals(0, host.play(ANALYTICS + "onClearSuperProperties()"));
        assertEquals("{}", Yodo1Analytics.onGetSuperPropertys());
    }

    @Test
    public void onlineParamsAnswerTheServerValueOrTheDefault() {
        // A known key returns the fetched value and an unknown key the given default, for strings
        // and booleans alike; TD_Switch reads false although its default is true, so the false
        // comes from the config.
        assertEquals("200", Yodo1Analytics.getStringParams("daily_reward_coins", "0"));
        assertEquals("none", Yodo1Analytics.getStringParams("no_such_key", "none"));
        assertTrue(Yodo1Analytics.getBoolParams("Yodo1AnalyticSwitch", false));
        assertFalse(Yodo1Analytics.getBoolParams("TD_Switch", true));
        assertTrue(Yodo1Analytics.getBoolParams("no_such_key", true));
    }

    @Test
    public void cocosInitAndConsentFlagsReachTheAdapters() {
        // Cocos init and the three privacy setters run in one play; every adapter the factory
        // holds must then carry all three values.
        assertEquals(0, host.play(COCOS + "initSDK($activity, \"demoAppKey\")", COCOS + "setUserConsent(true)",
                COCOS + "setTagForUnderAgeOfConsent(true)", COCOS + "setDoNotSell(false)"));
        for (AdapterAnalyzeBase adapter : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().values()) {
            Yodo1Privacy privacy = adapter.getPrivacy();
            assertTrue(privacy.isHasUserConsent() && privacy.isAgeRestrictedUser() && !privacy.isDoNotSell());
        }
        // Flipping every flag checks that the setters pass false and true alike, not merely that
        // they were called once.
        assertEquals(0, host.play(COCOS + "setUserConsent(false)", COCOS + "setTagForUnderAgeOfConsent(false)", COCOS + "setDoNotSell(true)"));
        for (AdapterAnalyzeBase adapter : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().values()) {
            Yodo1Privacy privacy = adapter.getPrivacy();
            assertTrue(!privacy.isHasUserConsent() && !privacy.isAgeRestrictedUser() && privacy.isDoNotSell());
        }
    }
}
