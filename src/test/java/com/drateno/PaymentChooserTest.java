/*
 * Runs a purchase offered pay types 1 and 3 and checks that the pay screen shows the WeChat button
 * and hides the Alipay one. Closing the screen must send a cancelled reply. A second purchase is
 * then paid through the channel button. Both rounds share one game start because the facade keeps
 * its first activity for the process.
 */
package com.drateno;

import static com.drateno.PaymentTest.COINS;
import static com.drateno.PaymentTest.PAY;
import static com.drateno.PaymentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.drateno.android.sdk.view.Yodo1PayActivity;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.sdk.kit.RR;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A purchase offered several pay types opens the pay screen. In its own JVM: the Unity payment facade
 * keeps the game activity of its first call for the process, and the screen is started from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentChooserTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void typeListPurchaseLetsThePlayerChoose() throws Exception {
        GameUtilsTest.startGame(host);
        // The first argument is a JSON string with a payType list, escaped twice: once for Java
        // and once for the script's quoted string.
        String purchase = PAY + "purchase(\"{\\\"payType\\\":[1,3]}\", \"" + COINS + "\", \"GameObject\", \"OnPay\")";
        assertEquals(0, host.play(purchase));
        Yodo1PayActivity screen = (Yodo1PayActivity) host.topActivity();
        assertEquals(View.VISIBLE, screen.findViewById(RR.id(screen, "drateno_pay_btn_wechat")).getVisibility());
        assertEquals(View.GONE, screen.findViewById(RR.id(screen, "drateno_pay_btn_alipay")).getVisibility());
        assertEquals(0, host.play("click drateno_pay_btn_close"));
        assertEquals("closed: cancelled", 0, await("OnPay").getInt("code"));

        // "wait 3" clears the three-second purchase rule before the second purchase; without it
        // the purchase would be dropped.
        assertEquals(0, host.play("wait 3", purchase));
        assertTrue(host.topActivity() instanceof Yodo1PayActivity);
        // Arms the channel's billing to report success for the next pay, so the channel click ends
        // with code 1.
        YSDKApi.setNextPayResult(0, 0, 0);
        assertEquals(0, host.play("click drateno_pay_btn_channel"));
        JSONObject reply = await("OnPay");
        assertEquals(1, reply.getInt("code"));
        assertEquals(COINS, reply.getString("uniformProductId"));
    }
}
