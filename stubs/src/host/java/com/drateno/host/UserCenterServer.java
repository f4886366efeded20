package com.drateno.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the user-center service (not its code), under {@code uc-ap.sdk-api.example/uc_ap/channel/}.
 * Every request is a POST of {@code {"data":{...},"sign":MD5("usercenter" + key)}}, where key is the
 * request's account field (channel login: {@code uid}; device login: {@code deviceId}; Drateno login,
 * uid transfer / replace: {@code username}; code, register, password, convert: {@code phone}; verify and
 * sensor bind: {@code yid}). Replies are {@code {"error_code":n,"error":text}} plus, for logins,
 * {@code data.{uid, token, yid, isnewuser, extra, isRealName, isOLRealName}}.
 * <ul>
 * <li>An identity (a device id, a channel's user id, a phone number) is one user: the first login creates it
 * ({@code isnewuser} 1, uid {@code U<n>}, yid {@code Y<n>}), later ones find it; each login gets a new token.</li>
 * <li>The SMS code asked for a phone and a purpose (1 register, 2 password, 3 convert) is the phone's last six
 * digits; register, password change and convert accept only a code that was asked for that purpose.</li>
 * <li>Registered phones keep their password; a Drateno login with an unknown phone or another password is
 * refused with {@value #WRONG_ACCOUNT}.</li>
 * </ul>
 * The tables are JDK maps kept in the system properties, so every Robolectric sandbox sees the same ones.
 */
public final class UserCenterServer {

    static final String BASE = "uc-ap.sdk-api.example/uc_ap/channel/";

    /** Codes the account screens read. */
    public static final int WRONG_ACCOUNT = 1011;
    public static final int PHONE_TAKEN = 1021;
    public static final int WRONG_CODE = 1026;
    /** Codes of the SDK's own table (Yodo1ErrorCode). */
    public static final int MISSED_PARAM = 40001;
    public static final int AUTH_FAILED = 40301;
    public static final int USER_NOT_EXISTS = 40308;
    public static final int HTTP_METHOD_NOT_ALLOWED = 40501;

    private static final String USERS_KEY = "drateno.server.uc.users";
    private static final String PASSWORDS_KEY = "drateno.server.uc.passwords";
    private static final String CODES_KEY = "drateno.server.uc.codes";
    private static final String COUNTER_KEY = "drateno.server.uc.counter";

    private UserCenterServer() {
    }

    /** Called once from ServerStub's defaults. */
    static void register() {
        route("login", "uid");
        route("device/login", "deviceId");
        route("drateno/login", "username");
        route("device/uidTransfer", "username");
        route("device/uidReplace", "username");
        route("yodo1/getVerificationCode", "phone");
        route("drateno/regwithphone", "phone");
        route("yodo1/updatePWD", "phone");
        route("drateno/convertwithphone", "phone");
        route("drateno/verifiedUserInfo", "yid");
        route("sensor/bind", "yid");
    }

    /** The SMS code the stand-in sends to a phone. */
    public static String smsCode(String phone) {
        return phone.length() > 6 ? phone.substring(phone.length() - 6) : phone;
    }

    private static void route(final String path, final String signKey) {
        ServerStub.handle(BASE + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    ServerStub.replyJson(ex, ServerStub.error(HTTP_METHOD_NOT_ALLOWED, "POST only"));
                    return;
                }
                Map<String, Object> body = ServerStub.fields(ex);
                Map<String, Object> data = body.get("data") instanceof Map ? asMap(body.get("data")) : null;
                if (data == null) {
                    ServerStub.replyJson(ex, ServerStub.error(MISSED_PARAM, "data missing"));
                    return;
                }
                String expected = ServerStub.md5("usercenter" + MiniJson.str(data, signKey));
                if (!expected.equalsIgnoreCase(MiniJson.str(body, "sign"))) {
                    ServerStub.replyJson(ex, ServerStub.error(AUTH_FAILED, "sign mismatch"));
                    return;
                }
                if (MiniJson.str(data, "appKey").isEmpty()) {
                    ServerStub.replyJson(ex, ServerStub.error(MISSED_PARAM, "appKey missing"));
                    return;
                }
                ServerStub.replyJson(ex, answer(path, data));
            }
        });
    }

    private static Map<String, Object> answer(String path, Map<String, Object> d) {
        String phone = MiniJson.str(d, "phone");
        switch (path) {
            case "login": {
                if (MiniJson.str(d, "uid").isEmpty() || MiniJson.str(d, "token").isEmpty()) {
                    return ServerStub.error(AUTH_FAILED, "channel token or uid missing");
                }
                Map<String, Object> r = login("channel:" + MiniJson.str(d, "channelCode") + ":" + MiniJson.str(d, "uid"));
                data(r).put("extra", MiniJson.str(d, "extra"));
                return r;
            }
            case "device/login":
                if (MiniJson.str(d, "deviceId").isEmpty()) {
                    return ServerStub.error(MISSED_PARAM, "deviceId missing");
                }
                return login("device:" + MiniJson.str(d, "deviceId"));
            case "drateno/login": {
                String user = MiniJson.str(d, "username");
                String pwd = passwords().get(user);
                if (pwd == null || !pwd.equals(MiniJson.str(d, "password"))) {
                    return ServerStub.error(WRONG_ACCOUNT, "wrong account or password");
                }
                return login("phone:" + user);
            }
            case "yodo1/getVerificationCode":
                if (!isPhone(phone)) {
                    return ServerStub.error(MISSED_PARAM, "phone number wrong");
                }
                codes().put(MiniJson.str(d, "type") + ":" + phone, smsCode(phone));
                return ServerStub.error(0, "");
            case "drateno/regwithphone": {
                if (passwords().containsKey(phone)) {
                    return ServerStub.error(PHONE_TAKEN, "phone already registered");
                }
                if (!takeCode("1", phone, MiniJson.str(d, "code"))) {
                    return ServerStub.error(WRONG_CODE, "verification code wrong");
                }
                passwords().put(phone, MiniJson.str(d, "password"));
                return login("phone:" + phone);
            }
            case "yodo1/updatePWD":
                if (!passwords().containsKey(phone)) {
                    return ServerStub.error(USER_NOT_EXISTS, "phone not registered");
                }
                if (!takeCode("2", phone, MiniJson.str(d, "code"))) {
                    return ServerStub.error(WRONG_CODE, "verification code wrong");
                }
                passwords().put(phone, MiniJson.str(d, "password"));
                return ServerStub.error(0, "");
            case "drateno/convertwithphone": {
                String[] guest = users().get("device:" + MiniJson.str(d, "deviceId"));
                if (guest == null || !guest[0].equals(MiniJson.str(d, "uid"))) {
                    return ServerStub.error(USER_NOT_EXISTS, "guest not found");
                }
                if (passwords().containsKey(phone)) {
                    return ServerStub.error(PHONE_TAKEN, "phone already bound");
                }
                if (!takeCode("3", phone, MiniJson.str(d, "code"))) {
                    return ServerStub.error(WRONG_CODE, "verification code wrong");
                }
                passwords().put(phone, MiniJson.str(d, "password"));
                users().put("phone:" + phone, guest);
                users().remove("device:" + MiniJson.str(d, "deviceId"));
                return login("phone:" + phone);
            }
            case "device/uidTransfer":
            case "device/uidReplace": {
                String user = MiniJson.str(d, "username");
                String[] account = users().get("phone:" + user);
                String[] guest = users().get("device:" + MiniJson.str(d, "deviceId"));
                if (account == null || guest == null) {
                    return ServerStub.error(USER_NOT_EXISTS, "account or guest not found");
                }
                if (path.endsWith("Transfer")) {
                    // the guest's data moves to the account
                    users().put("phone:" + user, guest);
                    users().remove("device:" + MiniJson.str(d, "deviceId"));
                } else {
                    // the account takes the guest's place on this device
                    users().put("device:" + MiniJson.str(d, "deviceId"), account);
                }
                return ServerStub.error(0, "");
            }
            case "drateno/verifiedUserInfo": {
                String[] user = byYid(MiniJson.str(d, "yid"));
                if (user == null) {
                    return ServerStub.error(USER_NOT_EXISTS, "yid not found");
                }
                String idNo = MiniJson.str(d, "idNo");
                if (MiniJson.str(d, "realName").isEmpty() || (idNo.length() != 15 && idNo.length() != 18)) {
                    return ServerStub.error(MISSED_PARAM, "name or id number wrong");
                }
                user[3] = "1";
                return ServerStub.error(0, "");
            }
            case "sensor/bind":
                return byYid(MiniJson.str(d, "yid")) == null ? ServerStub.error(USER_NOT_EXISTS, "yid not found") : ServerStub.error(0, "");
            default:
                return ServerStub.error(MISSED_PARAM, "unknown path " + path);
        }
    }

    /** Finds or creates the identity's user and answers a login: {uid, token, yid, isnewuser, ...}. */
    private static Map<String, Object> login(String identity) {
        boolean isNew = false;
        String[] user;
        synchronized (users()) {
            user = users().get(identity);
            if (user == null) {
                int n = counter().incrementAndGet();
                // uid, yid, login count, real-name flag
                user = new String[]{"U" + (100000 + n), "Y" + (500000 + n), "0", "0"};
                users().put(identity, user);
                isNew = true;
            }
            user[2] = String.valueOf(Integer.parseInt(user[2]) + 1);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("uid", user[0]);
        data.put("token", ServerStub.md5(user[0] + ":" + user[2] + ":" + System.nanoTime()));
        data.put("yid", user[1]);
        data.put("isnewuser", isNew ? 1 : 0);
        data.put("isRealName", user[3]);
        data.put("isOLRealName", user[3]);
        Map<String, Object> r = ServerStub.error(0, "");
        r.put("data", data);
        return r;
    }

    private static String[] byYid(String yid) {
        for (String[] user : users().values()) {
            if (user[1].equals(yid)) {
                return user;
            }
        }
        return null;
    }

    /** A code is good once, for the purpose and phone it was asked for. */
    private static boolean takeCode(String type, String phone, String code) {
        String key = type + ":" + phone;
        String sent = codes().get(key);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes().remove(key);
        return true;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> reply) {
        return (Map<String, Object>) reply.get("data");
    }

    private static Map<String, String[]> users() {
        return ServerStub.shared(USERS_KEY, new ConcurrentHashMap<String, String[]>());
    }

    private static Map<String, String> passwords() {
        return ServerStub.shared(PASSWORDS_KEY, new ConcurrentHashMap<String, String>());
    }

    private static Map<String, String> codes() {
        return ServerStub.shared(CODES_KEY, new ConcurrentHashMap<String, String>());
    }

    private static AtomicInteger counter() {
        return ServerStub.shared(COUNTER_KEY, new AtomicInteger());
    }
}
