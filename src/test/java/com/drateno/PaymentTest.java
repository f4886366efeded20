/*
 * Tests each Yodo1Purchase job by running bridge calls through GameHost and reading the replies
 * from the messages UnityPlayer.sent records. The helpers count those messages, fetch the newest
 * one, wait for a new one, and count POSTs to the order service in ServerStub's request log;
 * statusIs wraps PaymentServer.statusOf for runUntil. A paid result needs YSDKApi.setNextPayResult
 * before the purchase, and ServerStub.failNext makes one server call fail. PaymentChooserTest and
 * PaymentGoodsTest reuse the static helpers.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.android.ops.payment.QueryResult;
import com.drateno.android.ops.payment.SyncPayResultListener;
import com.drateno.android.sdk.Yodo1PaymentService;
import com.drateno.bridge.api.Yodo1Purchase;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.host.PaymentServer;
import com.drateno.host.ServerStub;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * The payment jobs from the running game: the engine's Yodo1Purchase facade, the TXYYB channel's billing
 * stand-in (unpaid unless a test sets the next result) and the payment server stand-in; results come back
 * as UnitySendMessage. Unity's pay codes: 1 paid, 0 cancelled, 2 failed, 203 pending, 205 sign-in failed,
 * 206 order not created, 207 pay type not available.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends HostTestSupport {

    static final String PAY = "call com.drateno.bridge.api.Yodo1Purchase.";
    static final String COINS = "com.drateno.skisafari.coins60";
    static final String REMOVE_ADS = "com.drateno.skisafari.removeads";
    /**
     * Host and path prefix of the order service; requests appends a method name to it.
     */
    static final String ORDERS = "payment.sdk-api.example/payment/order/";

    private final GameHost host = new GameHost();

    @Before
    public void startGame() {
        GameUtilsTest.startGame(host);
        // purchases within 3 s of the last one are dropped (Yodo1Purchase)
        assertEquals(0, host.play("wait 3"));
    }

    /** Waits for the next message to the game object through that method, then returns it. */
    static JSONObject await(final String gameObject, final String method) throws Exception {
        // The count is taken before waiting, so only a message that arrives after this call ends
        // the wait. If none arrives within 10, the runUntil result is ignored and last returns an
        // older reply or throws.
        final int before = count(gameObject, method);
        runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return count(gameObject, method) > before;
            }
        }, 10);
        return last(gameObject, method);
    }

    static JSONObject await(String method) throws Exception {
        return await("GameObject", method);
    }

    static int count(String gameObject, String method) {
        int n = 0;
        // Locks the shared list while scanning it.
        synchronized (UnityPlayer.sent) {
            for (String line : UnityPlayer.sent) {
                // The prefix ends in a space, so a method name such as OnPay does not also match a
                // longer name that starts with it.
                if (line.startsWith("UnitySendMessage " + gameObject + " " + method + " ")) {
                    n++;
                }
            }
        }
        return n;
    }

    static int count(String method) {
        return count("GameObject", method);
    }

    static JSONObject last(String gameObject, String method) throws Exception {
        String prefix = "UnitySendMessage " + gameObject + " " + method + " ";
        synchronized (UnityPlayer.sent) {
            // Scans from the end so the newest matching message wins; the text after the prefix is
            // parsed as JSON.
            for (int k = UnityPlayer.sent.size() - 1; k >= 0; k--) {
                if (UnityPlayer.sent.get(k).startsWith(prefix)) {
                    return new JSONObject(UnityPlayer.sent.get(k).substring(prefix.length()));
                }
            }
        }
        // Lists every sent line in the failure message so a wrong object or method name shows up.
        throw new AssertionError("no " + method + " to " + gameObject + " in " + UnityPlayer.sent);
    }

    private JSONObject purchase(String args) throws Exception {
        int before = count("OnPay");
        assertEquals(0, host.play(PAY + "purchase(" + args + ")"));
        JSONObject reply = await("OnPay");
        // Exactly one new OnPay must have been added, so a duplicate reply to one purchase fails
        // the test.
        assertEquals(before + 1, count("OnPay"));
        return reply;
    }

    static int requests(String path) {
        int n = 0;
        for (String r : ServerStub.requests()) {
            // Exact match, so requests("verifyOrder") counts only lines equal to "POST
            // payment.sdk-api.example/payment/order/verifyOrder".
            if (r.equals("POST " + ORDERS + path)) {
                n++;
            }
        }
        return n;
    }

    // ---- one test per job ----

    @Test
    public void productListComesFromTheCatalogue() throws Exception {
        assertEquals(0, host.play(PAY + "requestProductsData(\"GameObject\", \"OnProducts\")"));
        JSONObject all = await("OnProducts");
        // A full catalogue request answers with resulType 2003 and code 1; the coins product comes
        // first, priced 6.0.
        assertEquals(2003, all.getInt("resulType"));
        assertEquals(1, all.getInt("code"));
        JSONArray data = all.getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals(COINS, data.getJSONObject(0).getString("productId"));
        assertEquals(6.0, data.getJSONObject(0).getDouble("price"), 0);

        // The by-id request narrows the list to the one product asked for.
        assertEquals(0, host.play(PAY + "requestProductsDataById(\"" + REMOVE_ADS + "\", \"GameObject\", \"OnProducts\")"));
        JSONArray one = await("OnProducts").getJSONArray("data");
        assertEquals(1, one.length());
        assertEquals("去广告", one.getJSONObject(0).getString("productName"));
    }

    @Test
    public void payTypeListOffersTheChannelOnly() throws Exception {
        // getPayTypeList answers directly, with no message to wait for.
        JSONObject types = new JSONObject(Yodo1Purchase.getPayTypeList());
        assertEquals(1, types.getInt("channel"));
        assertEquals(0, types.getInt("wechat"));
        assertEquals(0, types.getInt("alipay"));
        assertEquals(0, types.getInt("carriers"));
    }

    @Test
    public void purchaseIsUnpaidByDefault() throws Exception {
        // No pay result is armed here, so the purchase runs with the channel's default outcome.
        JSONObject reply = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"");
        assertEquals(2001, reply.getInt("resulType"));
        assertEquals("the channel's pay screen was cancelled", 0, reply.getInt("code"));
        assertEquals(COINS, reply.getString("uniformProductId"));
        String orderId = reply.getString("orderId");
        assertFalse(orderId.isEmpty());
        // The channel request starts with "recharge|1|60|" followed by the order id; the server's
        // status for that order must then reach 2 within 5.
        assertTrue(YSDKApi.lastPayRequest.startsWith("recharge|1|60|" + orderId));
        assertTrue("reported unpaid", runUntil(statusIs(orderId, 2), 5));
    }

    @Test
    public void paidPurchaseIsVerifiedByThePaymentServer() throws Exception {
        YSDKApi.setNextPayResult(0, 0, 0);
        JSONObject reply = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"");
        assertEquals(1, reply.getInt("code"));
        assertEquals(3, reply.getInt("payType"));
        String orderId = reply.getString("orderId");
        // One verifyOrder POST per paid purchase; status 4 is the one the assertion message reads
        // as paid and told to the game.
        assertEquals(1, requests("verifyOrder"));
        assertTrue("paid, then the game told", runUntil(statusIs(orderId, 4), 5));
        assertEquals("6.0", PaymentServer.fieldOf(orderId, "money"));
    }

    @Test
    public void discountPurchaseChargesTheDiscountedPrice() throws Exception {
        YSDKApi.setNextPayResult(0, 0, 0);
        // With the 0.5 argument on REMOVE_ADS, the server records money 6.0 and the channel
        // request carries 60, the same figures as a full-price COINS purchase.
        JSONObject reply = purchase("\"" + REMOVE_ADS + "\", 0.5, \"GameObject\", \"OnPay\"");
        assertEquals(1, reply.getInt("code"));
        String orderId = reply.getString("orderId");
        assertEquals("6.0", PaymentServer.fieldOf(orderId, "money"));
        assertTrue(YSDKApi.lastPayRequest.startsWith("recharge|1|60|" + orderId));
    }

    @Test
    public void typedPurchaseCarriesTheGameExtra() throws Exception {
        YSDKApi.setNextPayResult(0, 0, 0);
        // Arguments are product, pay type 0, the game's extra JSON, object and method; the extra
        // is stored unchanged on the order as game_extra.
        JSONObject reply = purchase("\"" + COINS + "\", 0, \"{\\\"level\\\":3}\", \"GameObject\", \"OnPay\"");
        assertEquals(1, reply.getInt("code"));
        assertEquals("{\"level\":3}", PaymentServer.fieldOf(reply.getString("orderId"), "game_extra"));
    }

    @Test
    public void discountedTypedPurchaseReportsAChannelFailure() throws Exception {
        // The second value of 2 makes the channel report a failure, which reaches the game as code
        // 2.
        YSDKApi.setNextPayResult(0, 2, 0);
        JSONObject reply = purchase("\"" + COINS + "\", 0.8, 0, \"{\\\"level\\\":3}\", \"GameObject\", \"OnPay\"");
        assertEquals("failed", 2, reply.getInt("code"));
        String orderId = reply.getString("orderId");
        // 6.0 times the 0.8 argument gives the 4.8 the server records for the order.
        assertEquals("4.8", PaymentServer.fieldOf(orderId, "money"));
        assertTrue(runUntil(statusIs(orderId, 2), 5));
    }

    @Test
    public void anExpiredChannelLoginFailsThePurchase() throws Exception {
        // A first value of 1 with the not-logged-in flag yields code 2 here, not the 205 that a
        // failed SDK sign-in gives.
        YSDKApi.setNextPayResult(1, 0, YSDKApi.FLAG_NOT_LOGGED_IN);
        JSONObject reply = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"");
        assertEquals("failed", 2, reply.getInt("code"));
    }

    @Test
    public void pendingOrderIsRecoveredByTheServiceAndGivenAsMissedOrder() throws Exception {
        YSDKApi.setNextPayResult(0, 0, 0);
        // verifyOrder fails once with 503, so the channel has paid but the order stays unverified:
        // the reply is 203 and the status stays below 3.
        ServerStub.failNext(ORDERS + "verifyOrder", 503);
        JSONObject reply = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"");
        assertEquals("paid at the channel, not verified yet", 203, reply.getInt("code"));
        final String orderId = reply.getString("orderId");
        assertTrue(PaymentServer.statusOf(orderId) < 3);

        assertEquals(0, host.play(PAY + "queryMissOrder(\"GameObject\", \"OnMiss\")"));
        JSONObject none = await("OnMiss");
        assertEquals(2005, none.getInt("resulType"));
        // orders of this JVM's earlier tests may still be listed; this one is not paid yet
        assertEquals(-1, indexOf(orderId, none.getJSONArray("data")));

        // the background service the SDK starts at init resubmits pending orders every 10 s
        ServiceController<Yodo1PaymentService> service = Robolectric.buildService(Yodo1PaymentService.class).create();
        // Started here directly through Robolectric; the 15 limit leaves room for one 10-second
        // resubmit cycle. Destroying it afterwards stops it from running on into other tests.
        assertTrue("verified by the service", runUntil(statusIs(orderId, 3), 15));
        service.destroy();

        assertEquals(0, host.play(PAY + "queryMissOrder(\"GameObject\", \"OnMiss\")"));
        JSONObject missed = await("OnMiss");
        // Once verified, the order appears among the missed orders with its product. That query
        // moves it to status 4, so the third query below no longer lists it.
        assertEquals(1, missed.getInt("code"));
        JSONArray data = missed.getJSONArray("data");
        int k = indexOf(orderId, data);
        assertTrue(k >= 0);
        assertEquals(COINS, data.getJSONObject(k).getString("productId"));
        assertTrue("the game told", runUntil(statusIs(orderId, 4), 5));

        assertEquals(0, host.play(PAY + "queryMissOrder(\"GameObject\", \"OnMiss\")"));
        assertEquals(-1, indexOf(orderId, await("OnMiss").getJSONArray("data")));
    }

    /**
     * Linear search by orderId; returns -1 when the order is not in the array.
     */
    private static int indexOf(String orderId, JSONArray orders) throws Exception {
        for (int k = 0; k < orders.length(); k++) {
            if (orderId.equals(orders.getJSONObject(k).getString("orderId"))) {
                return k;
            }
        }
        return -1;
    }

    @Test
    public void sendGoodsConfirmsPaidOrdersOnly() throws Exception {
        YSDKApi.setNextPayResult(0, 0, 0);
        String paid = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"").getString("orderId");
        assertTrue(runUntil(statusIs(paid, 4), 5));
        // sendGoods on an order at status 4 answers resulType 2013 with code 1 and moves the
        // server status to 5.
        assertEquals(0, host.play(PAY + "sendGoods(\"" + paid + "\")"));
        JSONObject sent = await("OnPay");
        assertEquals(2013, sent.getInt("resulType"));
        assertEquals(1, sent.getInt("code"));
        assertEquals(5, PaymentServer.statusOf(paid));

        // An order id the server does not know answers code -1 with an error containing "not
        // found".
        assertEquals(0, host.play(PAY + "sendGoods(\"20990101000000999999\")"));
        JSONObject refused = await("OnPay");
        assertEquals(-1, refused.getInt("code"));
        assertTrue(refused.getString("error").contains("not found"));
    }

    @Test
    public void sendGoodsFailPutsTheOrderBackAmongMissedOrders() throws Exception {
        YSDKApi.setNextPayResult(0, 0, 0);
        String paid = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"").getString("orderId");
        assertTrue(runUntil(statusIs(paid, 4), 5));
        // sendGoodsFail answers resulType 2014, and the order is listed again by the next
        // missed-order query.
        assertEquals(0, host.play(PAY + "sendGoodsFail(\"" + paid + "\")"));
        JSONObject failed = await("OnPay");
        assertEquals(2014, failed.getInt("resulType"));
        assertEquals(1, failed.getInt("code"));

        assertEquals(0, host.play(PAY + "queryMissOrder(\"GameObject\", \"OnMiss\")"));
        assertTrue(indexOf(paid, await("OnMiss").getJSONArray("data")) >= 0);
    }

    @Test
    public void restoreSubscriptionsAndVerifyAnswerThatTheChannelHasNone() throws Exception {
        // All three calls run in one script. Each reply is compared as exact JSON text, so any
        // extra key would fail.
        assertEquals(0, host.play(PAY + "restorePurchases(\"GameObject\", \"OnRestore\")",
                PAY + "querySubscriptions(\"GameObject\", \"OnSubs\")",
                PAY + "verifyPurchases(\"GameObject\", \"OnVerify\")"));
        assertEquals("{\"resulType\":2002,\"code\":0}", await("OnRestore").toString());
        assertEquals("{\"resulType\":2006,\"code\":0}", await("OnSubs").toString());
        assertEquals("{\"resulType\":2004,\"code\":0}", await("OnVerify").toString());
    }

    // ---- rules and error paths ----

    @Test
    public void aSecondPurchaseWithinThreeSecondsIsDropped() throws Exception {
        // Both purchases run with no wait between them, and "wait 4" lets the first one finish.
        // Only one OnPay reply and one generateOrderId request may result.
        assertEquals(0, host.play(PAY + "purchase(\"" + COINS + "\", \"GameObject\", \"OnPay\")",
                PAY + "purchase(\"" + REMOVE_ADS + "\", \"GameObject\", \"OnPay\")", "wait 4"));
        assertEquals(1, count("OnPay"));
        assertEquals(COINS, last("GameObject", "OnPay").getString("uniformProductId"));
        assertEquals(1, requests("generateOrderId"));
    }

    @Test
    public void serverConfirmsNoOrderTheChannelDidNotPay() throws Exception {
        String unpaid = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"").getString("orderId");
        assertTrue("reported unpaid", runUntil(statusIs(unpaid, 2), 5));
        final QueryResult[] verified = new QueryResult[1];
        // Called directly on the unpaid order to check the server's answer without the game in
        // between.
        PaymentHelper.getInstance().netSubmitLocalOrder(unpaid, new SyncPayResultListener() {
            @Override
            public void callBack(QueryResult queryResult, String extra) {
                verified[0] = queryResult;
            }
        });
        assertTrue(runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return verified[0] != null;
            }
        }, 5));
        // The server refuses to confirm, the loop is stopped as failed, and the order stays at
        // status 2.
        assertEquals(QueryResult.STOP_LOOP_FAILED, verified[0]);
        assertEquals(2, PaymentServer.statusOf(unpaid));
    }

    @Test
    public void orderTheServerCannotMakeEndsThePay() throws Exception {
        // A failed generateOrderId gives 206. "wait 3" then clears the purchase rule before the
        // next case.
        ServerStub.failNext(ORDERS + "generateOrderId", 500);
        assertEquals(206, purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"").getInt("code"));
        assertEquals(0, host.play("wait 3"));
        ServerStub.failNext(ORDERS + "create", 500);
        JSONObject reply = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"");
        // When create fails, the order id already exists, so it is reported unpaid and never
        // reaches the channel. String.valueOf keeps the check working when no pay request has been
        // made in this JVM.
        assertEquals(206, reply.getInt("code"));
        String orderId = reply.getString("orderId");
        assertTrue("reported unpaid", runUntil(statusIs(orderId, 2), 5));
        assertFalse("the channel was not asked", String.valueOf(YSDKApi.lastPayRequest).contains(orderId));
    }

    @Test
    public void signInFailureBeforePayEndsThePay() throws Exception {
        // After logout, the device login fails with 500, so the purchase ends with 205 before any
        // order id is requested.
        assertEquals(0, host.play("call com.drateno.bridge.api.Yodo1UserCenter.logout(\"GameObject\", \"OnAccount\")", "wait 1"));
        ServerStub.failNext("uc-ap.sdk-api.example/uc_ap/channel/device/login", 500);
        JSONObject reply = purchase("\"" + COINS + "\", \"GameObject\", \"OnPay\"");
        assertEquals(205, reply.getInt("code"));
        assertEquals(0, requests("generateOrderId"));
    }

    @Test
    public void unknownProductOrUnavailableTypeFails() throws Exception {
        JSONObject unknown = purchase("\"no.such.product\", \"GameObject\", \"OnPay\"");
        // An unknown product fails with code 2.
        assertEquals(2, unknown.getInt("code"));
        assertEquals(0, host.play("wait 3"));
        JSONObject wechat = purchase("\"" + COINS + "\", 1, \"\", \"GameObject\", \"OnPay\"");
        // Pay type 1 with an empty extra is not offered by the channel, so it gives 207 and echoes
        // payType 1; neither case requested an order id.
        assertEquals(207, wechat.getInt("code"));
        assertEquals(1, wechat.getInt("payType"));
        assertEquals(0, requests("generateOrderId"));
    }

    /**
     * Reads the server again on each call, so runUntil sees the status change while it polls.
     */
    static BooleanSupplier statusIs(final String orderId, final int status) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return PaymentServer.statusOf(orderId) == status;
            }
        };
    }
}
