package com.drateno.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the licence-info service and the activation-code service (not their code).
 * <ul>
 * <li>{@code olc.yodo1api.com/config/userLicense/getInfo} (POST, JSON): checks
 * {@code sign = MD5(game_appkey + sdk_version + channel_code + timestamp + "drateno")} and answers
 * {@code {"error_code":0,"data":<file>}} with the file {@code stubs/server/license/<game_appkey>.json}
 * ({@code child_age_limit}, {@code open_switch}, {@code license_info}); an unknown app key or a wrong
 * sign gets an error code, which the client treats as "no answer".</li>
 * <li>{@code activationcode.sdk-api.example/activationcode/activateWithReward} (POST, JSON): checks
 * {@code sign = MD5(game_appkey + activation_code + timestamp + "drateno")}; a code listed under
 * {@code codes} in {@code stubs/server/activationcode/<game_appkey>.json} is redeemed once per JVM
 * with its {@code reward} and {@code comment}; a code used before or not listed is refused.</li>
 * </ul>
 */
public final class LicenseServer {

    static final int UNKNOWN_CODE = 60001;
    static final int USED_CODE = 60002;
    static final int MISSED_PARAM_APPKEY = 40001;
    static final int INVALID_APPKEY = 40101;
    static final int AUTH_FAILED = 40301;
    static final int HTTP_METHOD_NOT_ALLOWED = 40501;

    private static final String REDEEMED_KEY = "drateno.server.activation.redeemed";

    private LicenseServer() {
    }

    /** Called once from ServerStub's defaults. */
    static void register() {
        ServerStub.handle("olc.yodo1api.com/config/userLicense/getInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                licenseInfo(ex);
            }
        });
        ServerStub.handle("activationcode.sdk-api.example/activationcode/activateWithReward", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                activate(ex);
            }
        });
    }

    private static void licenseInfo(HttpExchange ex) throws IOException {
        Map<String, Object> req = request(ex);
        if (req == null) {
            return;
        }
        String appKey = MiniJson.str(req, "game_appkey");
        Map<String, Object> file = gameFile(ex, "license", appKey);
        if (file == null) {
            return;
        }
        String expected = ServerStub.md5(appKey + MiniJson.str(req, "sdk_version") + MiniJson.str(req, "channel_code")
                + MiniJson.str(req, "timestamp") + "drateno");
        if (!expected.equalsIgnoreCase(MiniJson.str(req, "sign"))) {
            ServerStub.replyJson(ex, ServerStub.error(AUTH_FAILED, "sign mismatch"));
            return;
        }
        Map<String, Object> reply = ServerStub.error(0, "");
        reply.put("data", file);
        ServerStub.replyJson(ex, reply);
    }

    @SuppressWarnings("unchecked")
    private static void activate(HttpExchange ex) throws IOException {
        Map<String, Object> req = request(ex);
        if (req == null) {
            return;
        }
        String appKey = MiniJson.str(req, "game_appkey");
        String code = MiniJson.str(req, "activation_code");
        Map<String, Object> file = gameFile(ex, "activationcode", appKey);
        if (file == null) {
            return;
        }
        String expected = ServerStub.md5(appKey + code + MiniJson.str(req, "timestamp") + "drateno");
        if (!expected.equalsIgnoreCase(MiniJson.str(req, "sign"))) {
            ServerStub.replyJson(ex, ServerStub.error(AUTH_FAILED, "sign mismatch"));
            return;
        }
        Object codes = file.get("codes");
        Object entry = codes instanceof Map ? ((Map<String, Object>) codes).get(code) : null;
        if (!(entry instanceof Map)) {
            ServerStub.replyJson(ex, ServerStub.error(UNKNOWN_CODE, "activation code not found"));
            return;
        }
        if (!redeemed().add(appKey + "/" + code)) {
            ServerStub.replyJson(ex, ServerStub.error(USED_CODE, "activation code already used"));
            return;
        }
        Map<String, Object> reply = ServerStub.error(0, "");
        reply.put("reward", ((Map<String, Object>) entry).get("reward"));
        reply.put("comment", ((Map<String, Object>) entry).get("comment"));
        ServerStub.replyJson(ex, reply);
    }

    /** The request's JSON fields, or null after answering a wrong method or a missing app key. */
    private static Map<String, Object> request(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            ServerStub.replyJson(ex, ServerStub.error(HTTP_METHOD_NOT_ALLOWED, "POST only"));
            return null;
        }
        Map<String, Object> req = ServerStub.fields(ex);
        if (MiniJson.str(req, "game_appkey").isEmpty()) {
            ServerStub.replyJson(ex, ServerStub.error(MISSED_PARAM_APPKEY, "game_appkey missing"));
            return null;
        }
        return req;
    }

    /** stubs/server/<dir>/<appKey>.json, or null after answering an unknown app key. */
    private static Map<String, Object> gameFile(HttpExchange ex, String dir, String appKey) throws IOException {
        File f = new File(ServerStub.dir(dir), appKey + ".json");
        if (appKey.contains("/") || appKey.contains("\\") || !f.isFile()) {
            ServerStub.replyJson(ex, ServerStub.error(INVALID_APPKEY, "unknown game_appkey " + appKey));
            return null;
        }
        Map<String, Object> m = MiniJson.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        if (m == null) {
            throw new IllegalStateException(f + " is not a JSON object");
        }
        return m;
    }

    /** A JDK set kept in the system properties, so every Robolectric sandbox sees the same one. */
    private static Set<String> redeemed() {
        return ServerStub.shared(REDEEMED_KEY, ConcurrentHashMap.<String>newKeySet());
    }
}
