package com.drateno.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the minors' protection servers (not their code). One identity world: a player is
 * the {@code yid} header (anti-addiction service) or the {@code player_id} field (impubic
 * protect), and a real name certified for a yid also answers the impubic real-name state of that
 * id. Rules come from {@code stubs/server/anti/}: {@code rules.json} and {@code holidays.json}
 * (the same objects as the app's assets) and {@code impubic/<game_appkey>.json}. "Now" is the
 * JVM's clock, moved by {@link #setClock} for tests.
 * <ul>
 * <li>{@code service.example/ais} and {@code staging.example/ais}: {@code GET /config/info},
 * {@code /config/holidays}, {@code /time/getAppTime}; {@code GET|POST /certification/info} (a
 * well-formed 18-digit ID number with its check character and a name of two or more Chinese
 * characters pass; the age comes from the birth date; 3 tries); {@code GET /time/getPlayingTime},
 * {@code POST /time/reportPlayingTime} (sign = md5("anti" + happenDate), seconds add up per player,
 * kind and day); {@code GET /money/info} (money in fen against the age's single-payment and month
 * limits; no certification, no payment); {@code POST /money/receipt} (sign = md5("anti" +
 * timestamp), adds to the month's spending); {@code POST /behavior/info} (online opens a session,
 * offline closes it).</li>
 * <li>{@code impubicprotect.sdk-api.example/impubicprotect}: sign = md5(game_appkey + player_id +
 * timestamp + "drateno"); {@code /realname/config}, {@code /realname/state}, {@code /template/query},
 * {@code /remaining/query} and {@code /remaining/time} (played seconds add up per day; the age's
 * daily limit, holiday or workday, and its allowed hours give the remaining seconds, else 2101 or
 * 3101), {@code /remaining/cost} (paid orders), {@code /payment/verify} (4311 over the single
 * payment limit, 4211 over the month's total).</li>
 * </ul>
 */
public final class AntiServer {

    static final int SIGN_MISMATCH = 40301;
    static final int NOT_FOUND = 40401;
    static final int BAD_REQUEST = 40001;
    static final int TIME_OVER = 2101;
    static final int HOURS_OVER = 3101;
    static final int PAY_OVER_PER = 4311;
    static final int PAY_OVER_TOTAL = 4211;

    private static final String STATE_KEY = "drateno.server.anti.state";
    private static final String CLOCK_KEY = "drateno.server.anti.clock";
    private static final int CERT_TRIES = 3;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private AntiServer() {
    }

    /** Called once from ServerStub's defaults. */
    static void register() {
        HttpHandler ais = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ais(ex);
            }
        };
        ServerStub.handle("service.example/ais/", ais);
        ServerStub.handle("staging.example/ais/", ais);
        ServerStub.handle("impubicprotect.sdk-api.example/impubicprotect/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                impubic(ex);
            }
        });
    }

    /** Moves the server's "now" to this time (ms since 1970); 0 goes back to the JVM's clock. */
    public static void setClock(long millis) {
        if (millis == 0) {
            System.clearProperty(CLOCK_KEY);
        } else {
            System.setProperty(CLOCK_KEY, String.valueOf(millis - System.currentTimeMillis()));
        }
    }

    /**
     * Seconds of play the server holds for the player today: kind "1" formal, "2" guest (the
     * anti-addiction service's businessType), "impubic" (impubic protect).
     */
    public static void setPlayedToday(String id, String kind, int seconds) {
        state().put("played/" + id + "/" + kind + "/" + day(now()), seconds);
    }

    static long now() {
        String offset = System.getProperty(CLOCK_KEY);
        return System.currentTimeMillis() + (offset == null ? 0 : Long.parseLong(offset));
    }

    // ---- anti-addiction service (/ais) ----

    private static void ais(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String op = path.substring(path.indexOf("/ais/") + 4);
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        Map<String, Object> req = ServerStub.fields(ex);
        String yid = header(ex, "yid");
        if (op.equals("/config/info")) {
            replyData(ex, file("rules.json"));
        } else if (op.equals("/config/holidays")) {
            replyData(ex, file("holidays.json"));
        } else if (op.equals("/time/getAppTime")) {
            replyData(ex, map("currentTime", now()));
        } else if (yid.isEmpty()) {
            replyError(ex, BAD_REQUEST, "yid missing");
        } else if (op.equals("/certification/info")) {
            if (post) {
                certify(ex, yid, MiniJson.str(req, "name"), MiniJson.str(req, "idCard"));
            } else {
                Map<String, Object> cert = certification(yid);
                replyData(ex, cert != null ? cert : map("age", -1, "status", -1, "hasInWhiteList", false));
            }
        } else if (op.equals("/time/getPlayingTime")) {
            replyData(ex, map("playingTime", played(yid, MiniJson.str(req, "businessType"), day(now()), 0)));
        } else if (op.equals("/time/reportPlayingTime")) {
            String date = MiniJson.str(req, "happenDate");
            if (!ServerStub.md5("anti" + date).equalsIgnoreCase(MiniJson.str(req, "sign"))) {
                replyError(ex, SIGN_MISMATCH, "sign mismatch");
                return;
            }
            int seconds = (int) number(req.get("playingTime"));
            replyData(ex, map("playingTime", played(yid, MiniJson.str(req, "businessType"), date, seconds)));
        } else if (op.equals("/money/info")) {
            replyData(ex, moneyLimit(yid, (long) number(req.get("money"))));
        } else if (op.equals("/money/receipt")) {
            receipt(ex, yid, req);
        } else if (op.equals("/behavior/info")) {
            behavior(ex, yid, req);
        } else {
            ServerStub.reply(ex, 404, "text/plain", "no handler for " + path);
        }
    }

    private static void certify(HttpExchange ex, String yid, String name, String idCard) throws IOException {
        Map<String, Object> state = state();
        int tries = state.containsKey("tries/" + yid) ? (Integer) state.get("tries/" + yid) : CERT_TRIES;
        int age = name.trim().matches("[\\u4e00-\\u9fa5]+([\\u00b7][\\u4e00-\\u9fa5]+)*") && name.trim().length() >= 2 ? idAge(idCard.trim()) : -1;
        if (tries <= 0) {
            replyData(ex, map("age", -1, "status", -2, "hasInWhiteList", false, "retryTimes", 0));
        } else if (age < 0) {
            state.put("tries/" + yid, tries - 1);
            replyData(ex, map("age", -1, "status", -1, "hasInWhiteList", false, "retryTimes", tries - 1));
        } else {
            Map<String, Object> cert = map("age", age, "status", age >= 18 ? 1 : 0, "hasInWhiteList", false);
            state.put("cert/" + yid, cert);
            Map<String, Object> reply = new LinkedHashMap<String, Object>(cert);
            reply.put("retryTimes", tries);
            replyData(ex, reply);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> certification(String id) {
        return (Map<String, Object>) state().get("cert/" + id);
    }

    /** The seconds held for the player, kind and day after adding these. */
    private static synchronized int played(String id, String kind, String date, int add) {
        String key = "played/" + id + "/" + kind + "/" + date;
        Object held = state().get(key);
        int total = (held == null ? 0 : (Integer) held) + Math.max(add, 0);
        state().put(key, total);
        return total;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> moneyLimit(String yid, long money) throws IOException {
        Map<String, Object> cert = certification(yid);
        if (cert == null) {
            return map("hasLimit", true, "alertMsg", "未完成实名认证的用户暂不能充值");
        }
        int age = ((Number) cert.get("age")).intValue();
        if (age >= 18) {
            return map("hasLimit", false, "alertMsg", "");
        }
        for (Object o : (List<Object>) file("rules.json").get("groupMoneyLimitationList")) {
            Map<String, Object> rule = (Map<String, Object>) o;
            if (inRange(MiniJson.str(rule, "ageRange"), age)) {
                long per = (long) number(rule.get("dayLimit"));
                long month = (long) number(rule.get("monthLimit"));
                if (money > per) {
                    return map("hasLimit", true, "alertMsg", "您为未成年人，单笔充值不可超过" + per / 100 + "元");
                }
                if (spent(yid, month(now()), 0) + money > month) {
                    return map("hasLimit", true, "alertMsg", "您为未成年人，本月充值已达上限" + month / 100 + "元");
                }
                return map("hasLimit", false, "alertMsg", "");
            }
        }
        return map("hasLimit", false, "alertMsg", "");
    }

    @SuppressWarnings("unchecked")
    private static void receipt(HttpExchange ex, String yid, Map<String, Object> req) throws IOException {
        if (!ServerStub.md5("anti" + MiniJson.str(req, "timestamp")).equalsIgnoreCase(MiniJson.str(req, "sign"))) {
            replyError(ex, SIGN_MISMATCH, "sign mismatch");
            return;
        }
        Object list = req.get("groupReceiptAndGoodsInfo");
        for (Object o : list instanceof List ? (List<Object>) list : new ArrayList<Object>()) {
            Map<String, Object> r = (Map<String, Object>) o;
            String date = MiniJson.str(r, "spendDate");
            spent(yid, date.length() >= 7 ? date.substring(0, 7) : month(now()), (long) number(r.get("money")));
        }
        ServerStub.replyJson(ex, map("success", true));
    }

    private static synchronized long spent(String id, String month, long add) {
        String key = "spent/" + id + "/" + month;
        Object held = state().get(key);
        long total = (held == null ? 0 : (Long) held) + add;
        state().put(key, total);
        return total;
    }

    private static void behavior(HttpExchange ex, String yid, Map<String, Object> req) throws IOException {
        Map<String, Object> state = state();
        if ("1".equals(MiniJson.str(req, "behaviorType"))) {
            String session = "session-" + counter().incrementAndGet();
            state.put("session/" + session, yid);
            replyData(ex, map("sessionId", session));
        } else if (!MiniJson.str(req, "sessionId").isEmpty()) {
            // closing a session twice (a stored offline sent again) is no error
            state.remove("session/" + MiniJson.str(req, "sessionId"));
            replyData(ex, map());
        } else {
            replyError(ex, NOT_FOUND, "session not found");
        }
    }

    // ---- impubic protect ----

    @SuppressWarnings("unchecked")
    private static void impubic(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String op = path.substring(path.indexOf("/impubicprotect/") + 15);
        Map<String, Object> req = ServerStub.fields(ex);
        String appKey = MiniJson.str(req, "game_appkey");
        String player = MiniJson.str(req, "player_id");
        if (!ServerStub.md5(appKey + player + MiniJson.str(req, "timestamp") + "drateno").equalsIgnoreCase(MiniJson.str(req, "sign"))) {
            replyError(ex, SIGN_MISMATCH, "sign mismatch");
            return;
        }
        File f = new File(ServerStub.dir("anti/impubic"), appKey + ".json");
        if (appKey.isEmpty() || appKey.contains("/") || !f.isFile()) {
            replyError(ex, BAD_REQUEST, "unknown game_appkey " + appKey);
            return;
        }
        Map<String, Object> game = MiniJson.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        Map<String, Object> template = (Map<String, Object>) game.get("template");
        Map<String, Object> cert = certification(player);
        int knownAge = cert == null ? 0 : ((Number) cert.get("age")).intValue();
        int age = req.containsKey("age") ? (int) number(req.get("age")) : knownAge;
        if (op.equals("/realname/config")) {
            replyData(ex, (Map<String, Object>) game.get("realname_config"));
        } else if (op.equals("/realname/state")) {
            Map<String, Object> reply = map("error_code", 0, "error", "");
            reply.put("age", knownAge);
            ServerStub.replyJson(ex, reply);
        } else if (op.equals("/template/query")) {
            replyData(ex, map("code", 0, "age", cert == null ? -1 : knownAge, "isHoliday", holiday(now()), "template", template));
        } else if (op.equals("/remaining/query") || op.equals("/remaining/time")) {
            int played = played(player, "impubic", day(now()), (int) number(req.get("played_time")));
            Map<String, Object> rule = rule(template, "check_played", age);
            Map<String, Object> hours = rule(template, "check_hours", age);
            long remaining = secondsToMidnight(now());
            if (hours != null) {
                long start = minuteOfDay(MiniJson.str(hours, "time_start"));
                long end = minuteOfDay(MiniJson.str(hours, "time_end"));
                long nowMin = minuteOfDay(now());
                if (nowMin < start || nowMin >= end) {
                    replyError(ex, HOURS_OVER, "当前为未成年人不可游戏时段");
                    return;
                }
                remaining = Math.min(remaining, (end - nowMin) * 60);
            }
            if (rule != null) {
                long limit = (long) number(rule.get(holiday(now()) ? "day_offwork" : "day_work"));
                if (played >= limit) {
                    replyError(ex, TIME_OVER, "今日游戏时间已用完");
                    return;
                }
                remaining = Math.min(remaining, limit - played);
            }
            Map<String, Object> data = map("remaining_time", remaining);
            data.put("remaining_cost", remainingCost(template, player, age));
            replyData(ex, data);
        } else if (op.equals("/remaining/cost")) {
            Object orders = req.get("orders");
            for (Object o : orders instanceof List ? (List<Object>) orders : new ArrayList<Object>()) {
                spent(player, month(now()), (long) number(((Map<String, Object>) o).get("amount")));
            }
            replyData(ex, map("remaining_cost", remainingCost(template, player, age)));
        } else if (op.equals("/payment/verify")) {
            Map<String, Object> rule = rule(template, "check_payment", age);
            long amount = (long) number(req.get("amount"));
            if (rule != null && amount > (long) number(rule.get("payment_amount_per"))) {
                replyError(ex, PAY_OVER_PER, "超过单笔充值限额");
            } else if (rule != null && spent(player, month(now()), 0) + amount > (long) number(rule.get("payment_amount_total"))) {
                replyError(ex, PAY_OVER_TOTAL, "超过本月充值限额");
            } else {
                ServerStub.replyJson(ex, map("error_code", 0, "error", ""));
            }
        } else {
            ServerStub.reply(ex, 404, "text/plain", "no handler for " + path);
        }
    }

    /** Fen the player may still spend this month; -1 when no limit applies. */
    private static long remainingCost(Map<String, Object> template, String player, int age) {
        Map<String, Object> rule = rule(template, "check_payment", age);
        if (rule == null) {
            return -1;
        }
        return Math.max(0, (long) number(rule.get("payment_amount_total")) - spent(player, month(now()), 0));
    }

    /** The section's rule whose age range holds the age, when the section is on. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> rule(Map<String, Object> template, String section, int age) {
        Map<String, Object> s = (Map<String, Object>) template.get(section);
        if (s == null || number(s.get("state")) != 1 || age < 0) {
            return null;
        }
        for (Object o : (List<Object>) s.get("rule")) {
            Map<String, Object> r = (Map<String, Object>) o;
            if (age >= number(r.get("age_min")) && age <= number(r.get("age_max"))) {
                return r;
            }
        }
        return null;
    }

    // ---- helpers ----

    /** Age in years on the server's today from a well-formed 18-digit ID number, else -1. */
    static int idAge(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (id.charAt(k) - '0') * ID_WEIGHTS[k];
        }
        if (Character.toUpperCase(id.charAt(17)) != ID_CHECKS.charAt(sum % 11)) {
            return -1;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        Date birth;
        try {
            birth = f.parse(id.substring(6, 14));
        } catch (Exception e) {
            return -1;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar n = Calendar.getInstance();
        n.setTimeInMillis(now());
        if (b.after(n)) {
            return -1;
        }
        int age = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (n.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (n.get(Calendar.MONTH) == b.get(Calendar.MONTH) && n.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    private static boolean inRange(String range, int age) {
        String[] r = range.split("-");
        return r.length == 2 && age >= Integer.parseInt(r[0].trim()) && age <= Integer.parseInt(r[1].trim());
    }

    @SuppressWarnings("unchecked")
    private static boolean holiday(long time) throws IOException {
        return ((List<Object>) file("holidays.json").get("records")).contains(day(time));
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static String month(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    private static long minuteOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private static long minuteOfDay(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    private static long secondsToMidnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return 24 * 3600 - (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
    }

    private static double number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static Map<String, Object> file(String name) throws IOException {
        File f = new File(ServerStub.dir("anti"), name);
        Map<String, Object> m = MiniJson.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        if (m == null) {
            throw new IllegalStateException(f + " is not a JSON object");
        }
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static void replyData(HttpExchange ex, Map<String, Object> data) throws IOException {
        Map<String, Object> reply = map("success", true, "error_code", 0, "error", "");
        reply.put("data", data);
        ServerStub.replyJson(ex, reply);
    }

    private static void replyError(HttpExchange ex, int code, String message) throws IOException {
        ServerStub.replyJson(ex, map("success", false, "error_code", code, "error", message));
    }

    /** Kept in the system properties, so every Robolectric sandbox sees the same state. */
    private static Map<String, Object> state() {
        return ServerStub.shared(STATE_KEY, new ConcurrentHashMap<String, Object>());
    }

    private static AtomicInteger counter() {
        Map<String, Object> state = state();
        state.putIfAbsent("sessions", new AtomicInteger());
        return (AtomicInteger) state.get("sessions");
    }
}
