/*
 * Drives the game through GameHost call-file lines. Before each test, GameUtilsTest.startGame
 * starts the game on the same host. The test then sends the agreement query as a call line and
 * lets time pass. It reads the last message sent to OnAgreement and compares that reply's links
 * with those Yodo1GameUtils now returns.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.bridge.api.Yodo1GameUtils;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user-agreement query against the licence server: an update is reported until its versions are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Before
    public void startGame() {
        GameUtilsTest.startGame(host);
    }

    @Test
    public void userAgreementUpdateIsReportedOnce() throws Exception {
        String query = GameUtilsTest.UTILS + "queryUserAgreementHasUpdate(\"GameObject\", \"OnAgreement\")";
        // play returns how many lines threw, so 0 means both the call and the two-second wait ran;
        // the wait lets the reply come back before the message is read.
        assertEquals(0, host.play(query, "wait 2"));
        JSONObject first = GameUtilsTest.lastMessage("OnAgreement").getJSONObject("data");
        assertTrue(first.getBoolean("is_update"));
        assertEquals(16, first.getInt("child_age_limit"));
        assertEquals(0, host.play("wait 1"));
        assertEquals(first.getString("url_privacy"), Yodo1GameUtils.getPolicyLink());
        assertEquals(first.getString("url_terms"), Yodo1GameUtils.getTermsLink());
        // The last OnAgreement message now comes from this second query.
        assertEquals(0, host.play("wait 1", query, "wait 2"));
        assertFalse(GameUtilsTest.lastMessage("OnAgreement").getJSONObject("data").getBoolean("is_update"));
    }
}
