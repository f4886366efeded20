package com.drateno;

import static com.drateno.PaymentTest.COINS;
import static com.drateno.PaymentTest.PAY;
import static com.drateno.PaymentTest.await;
import static com.drateno.PaymentTest.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TXYYB channel set to sell goods (yyb_pay_type other than "virtual"): the channel's buyGoods, then
 * the SDK asks the payment server for the order's status. In its own JVM: the channel reads its pay type
 * once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentGoodsTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void goodsPurchaseIsConfirmedByTheOrderStatus() throws Exception {
        // Set before startGame, since the channel reads its pay type once per process.
        assertEquals(0, host.play("config yyb_pay_type goods"));
        GameUtilsTest.startGame(host);
        YSDKApi.setNextPayResult(0, 0, 0);
        assertEquals(0, host.play(PAY + "purchase(\"" + COINS + "\", \"GameObject\", \"OnPay\")"));
        JSONObject reply = await("OnPay");
        assertEquals(1, reply.getInt("code"));
        String orderId = reply.getString("orderId");
        // Goods go through buyGoods, carrying the product, 60 and the order id.
        assertTrue(YSDKApi.lastPayRequest.startsWith("buyGoods|1|" + COINS + "|60|1|" + orderId));
        // Confirmed by polling the order status. verifyOrder is never called on this path.
        assertTrue(requests("getOrderStatus") >= 1);
        assertEquals(0, requests("verifyOrder"));
    }
}
