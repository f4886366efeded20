/*
 * Plays payment calls through the game host against CocosYodo1Payment and reads the answers from
 * the engine message log, using PaymentTest's await, count and last helpers filtered to the
 * CocosYodo1SDK object. Each test first starts the game and runs init, which waits three seconds.
 * YSDKApi.setNextPayResult arranges the channel's next pay outcome, and ServerStub.failNext makes
 * the next order verification fail. Together they cover the cancelled, paid and pending paths.
 */
package com.drateno;

import static com.drateno.PaymentTest.COINS;
import static com.drateno.PaymentTest.REMOVE_ADS;
import static com.drateno.PaymentTest.await;
import static com.drateno.PaymentTest.count;
import static com.drateno.PaymentTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.host.PaymentServer;
import com.drateno.host.ServerStub;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The payment jobs as a Cocos game calls them (CocosYodo1Payment); results reach the game object
 * "CocosYodo1SDK" with the SDK's own codes (1 paid, 0 failed, 2 cancelled, 203 pending). In its own JVM:
 * init puts the Cocos listener in place of the Unity facade's for the process.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosPaymentTest extends HostTestSupport {

    /**
     * Prefix of a host script command that calls a static method of the Cocos payment class; each
     * test appends the method and its arguments.
     */
    private static final String COCOS = "call com.drateno.android.sdk.cocos.CocosYodo1Payment.";
    private static final String GO = "CocosYodo1SDK";

    private final GameHost host = new GameHost();

    @Before
    public void startGame() {
        GameUtilsTest.startGame(host);
        assertEquals(0, host.play(COCOS + "init($activity)", "wait 3"));
    }

    @Test
    public void productsArriveOneMessageEach() throws Exception {
        assertEquals(0, host.play(COCOS + "requestProducts()", "wait 1"));
        // The count is cumulative: the full product request gives two requestProductInfo messages,
        // one per product, and the lookup by id adds a third.
        assertEquals(2, count(GO, "requestProductInfo"));
        assertEquals(0, host.play(COCOS + "requestProductById(\"" + REMOVE_ADS + "\")", "wait 1"));
        assertEquals(3, count(GO, "requestProductInfo"));
        JSONObject product = last(GO, "requestProductInfo");
        assertEquals(REMOVE_ADS, product.getString("productId"));
        assertEquals(12.0, product.getDouble("price"), 0);
    }

    @Test
    public void payIsUnpaidUnlessTheChannelPays() throws Exception {
        // No pay result is arranged, so the first payState carries 2 (cancelled).
        assertEquals(0, host.play(COCOS + "pay(\"" + COINS + "\")"));
        JSONObject cancelled = await(GO, "payState");
        assertEquals(2, cancelled.getInt("code"));
        assertEquals(COINS, cancelled.getString("productId"));

        // The three-second wait lets the first order settle before the next pay is arranged to
        // succeed with setNextPayResult(0, 0, 0).
        assertEquals(0, host.play("wait 3"));
        YSDKApi.setNextPayResult(0, 0, 0);
        assertEquals(0, host.play(COCOS + "pay(\"" + COINS + "\")"));
        assertEquals(1, await(GO, "payState").getInt("code"));
    }

    @Test
    public void missedOrderIsHandedOver() throws Exception {
        YSDKApi.setNextPayResult(0, 0, 0);
        // A 503 on verifyOrder after the channel reports paid leaves the order unverified, and the
        // game is told 203.
        ServerStub.failNext(PaymentTest.ORDERS + "verifyOrder", 503);
        assertEquals(0, host.play(COCOS + "pay(\"" + COINS + "\")"));
        assertEquals(203, await(GO, "payState").getInt("code"));
        // The order id is the text after the last '|' in the request the channel last received.
        String orderId = YSDKApi.lastPayRequest.substring(YSDKApi.lastPayRequest.lastIndexOf('|') + 1);

        // what the background service sends for a pending order
        PaymentHelper.getInstance().netSubmitLocalOrder(orderId, null);
        // Submitting the stored order again should move its status to 3 within five seconds.
        assertTrue(runUntil(PaymentTest.statusIs(orderId, 3), 5));

        // one message an order; orders of this JVM's earlier tests may come too
        assertEquals(0, host.play(COCOS + "queryMissorder()", "wait 2"));
        JSONObject missed = null;
        // Holds the log's own monitor while scanning it, and keeps the last matching line if one
        // order appears more than once.
        synchronized (UnityPlayer.sent) {
            for (String line : UnityPlayer.sent) {
                if (line.startsWith("UnitySendMessage " + GO + " queryMissOrder ") && line.contains(orderId)) {
                    missed = new JSONObject(line.substring(line.indexOf('{')));
                }
            }
        }
        assertEquals(orderId, missed.getString("orderId"));
        assertEquals(COINS, missed.getString("productId"));
    }
}
