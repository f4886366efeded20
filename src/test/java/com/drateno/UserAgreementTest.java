package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.bridge.api.Yodo1GameUtils;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.unity3d.player.UnityPlayer;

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

    private static final String UTILS = "call com.drateno.bridge.api.Yodo1GameUtils.";
    private final GameHost host = new GameHost();

    @Before
    public void startGame() {
        GameStartTest.launch(host);
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1GameSDK.initSDK(\"demoAppKey\")", "wait 2"));
        UnityPlayer.sent.clear();
    }

    private JSONObject lastMessage(String method) throws Exception {
        for (int k = UnityPlayer.sent.size() - 1; k >= 0; k--) {
            String line = UnityPlayer.sent.get(k);
            String prefix = "UnitySendMessage GameObject " + method + " ";
            if (line.startsWith(prefix)) {
                return new JSONObject(line.substring(prefix.length()));
            }
        }
        throw new AssertionError("no " + method + " in " + UnityPlayer.sent);
    }

    @Test
    public void userAgreementUpdateIsReportedOnce() throws Exception {
        String query = UTILS + "queryUserAgreementHasUpdate(\"GameObject\", \"OnAgreement\")";
        assertEquals(0, host.play(query, "wait 2"));
        JSONObject first = lastMessage("OnAgreement").getJSONObject("data");
        assertTrue(first.getBoolean("is_update"));
        assertEquals(16, first.getInt("child_age_limit"));
        assertEquals(0, host.play("wait 1"));
        assertEquals(first.getString("url_privacy"), Yodo1GameUtils.getPolicyLink());
        assertEquals(first.getString("url_terms"), Yodo1GameUtils.getTermsLink());
        assertEquals(0, host.play("wait 1", query, "wait 2"));
        assertFalse(lastMessage("OnAgreement").getJSONObject("data").getBoolean("is_update"));
    }
}
