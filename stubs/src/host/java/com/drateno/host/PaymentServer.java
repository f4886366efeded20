package com.drateno.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.ysdk.api.YSDKApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the payment server (not its code), at {@code payment.sdk-api.example/payment/order/...}.
 * Every request is a POST of {@code {"data":{...},"sign":MD5("payment" + key)}}, where the key is the
 * app key (generateOrderId), the order id (create, getOrderStatus, verifyOrder, reportOrderStatus), the
 * uid (offlineMissorders) or the order-id list as JSON text (clientNotifyForSyncUnityStatus,
 * sendGoodsOver, sendGoodsOverForFault). A wrong sign, an unknown order or a wrong state gets a non-zero
 * {@code error_code} with the reason under {@code error}.
 * <ul>
 * <li>generateOrderId makes an order id (time + sequence) for the app key, uid and product;
 * {@code data.orderId}.</li>
 * <li>create opens an order it generated, for the same product; {@code orderNumber} (the channel order
 * number it computes).</li>
 * <li>verifyOrder and getOrderStatus answer the order's {@code status}: 0 open, 2 closed unpaid (the
 * client reported a failure or cancel), 3 paid, 4 paid and the game told, 5 goods sent, 6 goods failed.
 * An order becomes paid only here, when the channel's billing record ({@link YSDKApi#PAID_ORDERS_KEY})
 * holds its id, which the billing stand-in writes only for a pay a test set to paid.</li>
 * <li>offlineMissorders lists the uid's paid orders the game has not been told of (status 3 or 6) as
 * {@code data[]{orderId, productId}}.</li>
 * <li>reportOrderStatus closes an unpaid order; clientNotifyForSyncUnityStatus, sendGoodsOver and
 * sendGoodsOverForFault move paid orders on and refuse the others.</li>
 * </ul>
 * Orders live for the JVM (a JDK map in the system properties, so every Robolectric sandbox sees it).
 */
public final class PaymentServer {

    static final int ORDER_NOT_FOUND = 10;
    static final int ORDER_EXISTS = 20;
    static final int ORDER_MISMATCH = 21;
    static final int ORDER_NOT_PAID = 22;
    static final int MISSED_PARAM = 40001;
    static final int AUTH_FAILED = 40301;
    static final int HTTP_METHOD_NOT_ALLOWED = 40501;

    static final int OPEN = 0;
    static final int CLOSED = 2;
    static final int PAID = 3;
    static final int TOLD = 4;
    static final int SENT = 5;
    static final int SEND_FAILED = 6;

    private static final String PREFIX = "payment.sdk-api.example/payment/order/";
    private static final String ORDERS_KEY = "drateno.server.payment.orders";
    private static final String SEQUENCE_KEY = "drateno.server.payment.sequence";

    private PaymentServer() {
    }

    private interface Op {
        void answer(HttpExchange ex, Map<String, Object> data, String sign) throws IOException;
    }

    /** Called once from ServerStub's defaults. */
    static void register() {
        route("generateOrderId", new Op() {
            @Override
            public void answer(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
                generate(ex, data, sign);
            }
        });
        route("create", new Op() {
            @Override
            public void answer(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
                create(ex, data, sign);
            }
        });
        Op status = new Op() {
            @Override
            public void answer(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
                status(ex, data, sign);
            }
        };
        route("getOrderStatus", status);
        route("verifyOrder", status);
        route("reportOrderStatus", new Op() {
            @Override
            public void answer(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
                report(ex, data, sign);
            }
        });
        route("offlineMissorders", new Op() {
            @Override
            public void answer(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
                missOrders(ex, data, sign);
            }
        });
        route("clientNotifyForSyncUnityStatus", moveOn(TOLD));
        route("sendGoodsOver", moveOn(SENT));
        route("sendGoodsOverForFault", moveOn(SEND_FAILED));
    }

    /** The status the server holds for an order, or -1 for an order it never made (for tests). */
    public static int statusOf(String orderId) {
        Map<String, Object> order = orders().get(orderId == null ? "" : orderId);
        return order == null ? -1 : ((Number) order.get("status")).intValue();
    }

    /** A field the server holds for an order (e.g. "game_extra", "money", "uid"), "" when none (for tests). */
    public static String fieldOf(String orderId, String key) {
        return MiniJson.str(orders().get(orderId == null ? "" : orderId), key);
    }

    private static void route(String name, final Op op) {
        ServerStub.handle(PREFIX + name, new HttpHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handle(HttpExchange ex) throws IOException {
                if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    ServerStub.replyJson(ex, ServerStub.error(HTTP_METHOD_NOT_ALLOWED, "POST only"));
                    return;
                }
                Map<String, Object> req = ServerStub.fields(ex);
                Object data = req.get("data");
                if (!(data instanceof Map)) {
                    ServerStub.replyJson(ex, ServerStub.error(MISSED_PARAM, "data missing"));
                    return;
                }
                synchronized (orders()) {
                    op.answer(ex, (Map<String, Object>) data, MiniJson.str(req, "sign"));
                }
            }
        });
    }

    private static void generate(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
        String appKey = MiniJson.str(data, "appKey");
        if (!signed(ex, appKey, sign)) {
            return;
        }
        if (appKey.isEmpty() || MiniJson.str(data, "uid").isEmpty() || MiniJson.str(data, "productId").isEmpty()) {
            ServerStub.replyJson(ex, ServerStub.error(MISSED_PARAM, "appKey, uid and productId are needed"));
            return;
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%06d", sequence().incrementAndGet());
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("orderId", orderId);
        order.put("appKey", appKey);
        order.put("uid", MiniJson.str(data, "uid"));
        order.put("productId", MiniJson.str(data, "productId"));
        order.put("created", Boolean.FALSE);
        order.put("status", OPEN);
        orders().put(orderId, order);
        Map<String, Object> reply = ServerStub.error(0, "");
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("orderId", orderId);
        reply.put("data", d);
        ServerStub.replyJson(ex, reply);
    }

    private static void create(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
        String orderId = MiniJson.str(data, "orderId");
        Map<String, Object> order = signedOrder(ex, orderId, sign);
        if (order == null) {
            return;
        }
        if (Boolean.TRUE.equals(order.get("created"))) {
            ServerStub.replyJson(ex, ServerStub.error(ORDER_EXISTS, "order " + orderId + " already created"));
            return;
        }
        if (!order.get("productId").equals(MiniJson.str(data, "itemId"))) {
            ServerStub.replyJson(ex, ServerStub.error(ORDER_MISMATCH, "order " + orderId + " is for " + order.get("productId")));
            return;
        }
        order.put("created", Boolean.TRUE);
        order.put("money", MiniJson.str(data, "money"));
        order.put("game_extra", MiniJson.str(data, "game_extra"));
        Map<String, Object> reply = ServerStub.error(0, "");
        reply.put("orderNumber", MiniJson.str(data, "channelCode") + "_" + orderId);
        ServerStub.replyJson(ex, reply);
    }

    /** getOrderStatus and verifyOrder: an unpaid order (open or closed) the channel was paid for becomes paid. */
    private static void status(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
        String orderId = MiniJson.str(data, "orderid");
        Map<String, Object> order = signedOrder(ex, orderId, sign);
        if (order == null) {
            return;
        }
        int status = ((Number) order.get("status")).intValue();
        if (status < PAID && Boolean.TRUE.equals(order.get("created")) && channelPaid().contains(orderId)) {
            status = PAID;
            order.put("status", status);
        }
        Map<String, Object> reply = ServerStub.error(0, "");
        reply.put("status", status);
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("orderId", orderId);
        d.put("productId", order.get("productId"));
        d.put("status", status);
        reply.put("data", d);
        ServerStub.replyJson(ex, reply);
    }

    private static void report(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
        String orderId = MiniJson.str(data, "orderId");
        Map<String, Object> order = signedOrder(ex, orderId, sign);
        if (order == null) {
            return;
        }
        if (((Number) order.get("status")).intValue() == OPEN) {
            order.put("status", CLOSED);
        }
        ServerStub.replyJson(ex, ServerStub.error(0, ""));
    }

    private static void missOrders(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
        String uid = MiniJson.str(data, "uid");
        if (!signed(ex, uid, sign)) {
            return;
        }
        String appKey = MiniJson.str(data, "appKey");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> order : orders().values()) {
            int status = ((Number) order.get("status")).intValue();
            if ((status == PAID || status == SEND_FAILED) && uid.equals(order.get("uid")) && appKey.equals(order.get("appKey"))) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("orderId", order.get("orderId"));
                item.put("productId", order.get("productId"));
                list.add(item);
            }
        }
        Map<String, Object> reply = ServerStub.error(0, "");
        reply.put("data", list);
        ServerStub.replyJson(ex, reply);
    }

    /** The order-list paths: every order must be one of ours and paid; all move to the status. */
    private static Op moveOn(final int to) {
        return new Op() {
            @Override
            public void answer(HttpExchange ex, Map<String, Object> data, String sign) throws IOException {
                Object ids = data.get("orderIds");
                List<?> list = ids instanceof List ? (List<?>) ids : new ArrayList<Object>();
                if (!signed(ex, jsonArrayText(list), sign)) {
                    return;
                }
                if (list.isEmpty()) {
                    ServerStub.replyJson(ex, ServerStub.error(MISSED_PARAM, "orderIds missing"));
                    return;
                }
                for (Object id : list) {
                    Map<String, Object> order = orders().get(String.valueOf(id));
                    if (order == null) {
                        ServerStub.replyJson(ex, ServerStub.error(ORDER_NOT_FOUND, "order " + id + " not found"));
                        return;
                    }
                    if (((Number) order.get("status")).intValue() < PAID) {
                        ServerStub.replyJson(ex, ServerStub.error(ORDER_NOT_PAID, "order " + id + " is not paid"));
                        return;
                    }
                }
                for (Object id : list) {
                    Map<String, Object> order = orders().get(String.valueOf(id));
                    int status = ((Number) order.get("status")).intValue();
                    // telling the game undoes no delivery
                    if (to != TOLD || status == PAID || status == SEND_FAILED) {
                        order.put("status", to);
                    }
                }
                ServerStub.replyJson(ex, ServerStub.error(0, ""));
            }
        };
    }

    private static Map<String, Object> signedOrder(HttpExchange ex, String orderId, String sign) throws IOException {
        if (!signed(ex, orderId, sign)) {
            return null;
        }
        Map<String, Object> order = orders().get(orderId);
        if (order == null) {
            ServerStub.replyJson(ex, ServerStub.error(ORDER_NOT_FOUND, "order " + orderId + " not found"));
        }
        return order;
    }

    private static boolean signed(HttpExchange ex, String key, String sign) throws IOException {
        if (!ServerStub.md5("payment" + key).equalsIgnoreCase(sign)) {
            ServerStub.replyJson(ex, ServerStub.error(AUTH_FAILED, "sign mismatch"));
            return false;
        }
        return true;
    }

    /** The list as org.json writes it on Android: no spaces, '/' escaped. */
    private static String jsonArrayText(List<?> list) {
        StringBuilder b = new StringBuilder("[");
        for (int k = 0; k < list.size(); k++) {
            if (k > 0) {
                b.append(',');
            }
            Object v = list.get(k);
            b.append(v instanceof String ? MiniJson.write(v).replace("/", "\\/") : MiniJson.write(v));
        }
        return b.append(']').toString();
    }

    private static Map<String, Map<String, Object>> orders() {
        return ServerStub.shared(ORDERS_KEY, new ConcurrentHashMap<String, Map<String, Object>>());
    }

    private static AtomicInteger sequence() {
        return ServerStub.shared(SEQUENCE_KEY, new AtomicInteger());
    }

    private static Set<String> channelPaid() {
        return ServerStub.shared(YSDKApi.PAID_ORDERS_KEY, ConcurrentHashMap.<String>newKeySet());
    }
}
