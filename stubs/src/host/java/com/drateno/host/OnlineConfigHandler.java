package com.drateno.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the online-config service (not its code). Each game's config is the file
 * {@code stubs/server/onlineconfig/<game_appkey>.json}: {@code data_identifer}, a {@code data}
 * object of config params and optional fields such as {@code location_identifer},
 * {@code location_identifer_ttl}, {@code is_test_model}, {@code report_fields}.
 * <ul>
 * <li>getDataV2 (POST, JSON): checks {@code sign = MD5(game_appkey + version + channel + timestamp + salt)};
 * replies the file's fields with {@code error_code} 0, or {@code error_code} 10 when the request's
 * {@code data_identifer} is the file's (unchanged), or an error for a missing or unknown app key or a
 * wrong sign.</li>
 * <li>CDN (GET {@code configfiles/<md5 of app key>.json}): the file as it is, 404 for no such key.</li>
 * </ul>
 */
public final class OnlineConfigHandler implements HttpHandler {

    /** The code's own error codes (com.drateno.android.ops.constants.Yodo1ErrorCode). */
    static final int UNCHANGED = 10;
    static final int MISSED_PARAM_APPKEY = 40001;
    static final int INVALID_APPKEY = 40101;
    static final int AUTH_FAILED = 40301;
    static final int HTTP_METHOD_NOT_ALLOWED = 40501;

    private final String salt;

    OnlineConfigHandler(String salt) {
        this.salt = salt;
    }

    /** The CDN's handler: serves the config files by the MD5 of their app key. */
    static HttpHandler cdn() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                for (File f : configFiles()) {
                    if ((ServerStub.md5(appKeyOf(f)) + ".json").equalsIgnoreCase(name)) {
                        ServerStub.reply(ex, 200, "application/json; charset=utf-8", read(f));
                        return;
                    }
                }
                ServerStub.reply(ex, 404, "text/plain", "not found: " + name);
            }
        };
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            ServerStub.replyJson(ex, ServerStub.error(HTTP_METHOD_NOT_ALLOWED, "POST only"));
            return;
        }
        Map<String, Object> req = ServerStub.fields(ex);
        String appKey = MiniJson.str(req, "game_appkey");
        if (appKey.isEmpty()) {
            ServerStub.replyJson(ex, ServerStub.error(MISSED_PARAM_APPKEY, "game_appkey missing"));
            return;
        }
        File file = fileFor(appKey);
        if (file == null) {
            ServerStub.replyJson(ex, ServerStub.error(INVALID_APPKEY, "unknown game_appkey " + appKey));
            return;
        }
        String expected = ServerStub.md5(appKey + MiniJson.str(req, "version") + MiniJson.str(req, "channel")
                + MiniJson.str(req, "timestamp") + salt);
        if (!expected.equalsIgnoreCase(MiniJson.str(req, "sign"))) {
            ServerStub.replyJson(ex, ServerStub.error(AUTH_FAILED, "sign mismatch"));
            return;
        }
        Map<String, Object> config = MiniJson.parseObject(read(file));
        if (config == null) {
            throw new IllegalStateException(file + " is not a JSON object");
        }
        String identifier = MiniJson.str(config, "data_identifer");
        if (identifier.equals(MiniJson.str(req, "data_identifer"))) {
            Map<String, Object> unchanged = ServerStub.error(UNCHANGED, "data unchanged");
            unchanged.put("data_identifer", config.get("data_identifer"));
            ServerStub.replyJson(ex, unchanged);
            return;
        }
        Map<String, Object> reply = ServerStub.error(0, "");
        reply.putAll(config);
        if (!reply.containsKey("location_identifer")) {
            reply.put("location_identifer", "");
        }
        ServerStub.replyJson(ex, reply);
    }

    private static File fileFor(String appKey) {
        for (File f : configFiles()) {
            if (appKeyOf(f).equals(appKey)) {
                return f;
            }
        }
        return null;
    }

    private static File[] configFiles() {
        File[] files = ServerStub.dir("onlineconfig").listFiles();
        if (files == null) {
            return new File[0];
        }
        List<File> json = new ArrayList<File>();
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".json")) {
                json.add(f);
            }
        }
        return json.toArray(new File[0]);
    }

    private static String appKeyOf(File f) {
        return f.getName().substring(0, f.getName().length() - ".json".length());
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
