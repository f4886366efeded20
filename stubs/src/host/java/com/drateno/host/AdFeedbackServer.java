package com.drateno.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad error feedback service (not its code): {@code feedback.example/hades/feedback}
 * (POST, a JSON body sent as text). It checks {@code record} "client_ad",
 * {@code sign = MD5("client_ad" + timestamp + "YOUR_SIGN_SALT")}, the game's app key and a non-empty
 * {@code data.error} list of entries with {@code target} and {@code step_id} ({@code type_id} only
 * comes with ad network and missing-setting errors); it
 * keeps an accepted report and answers {@code {"error_code":0,"received":<entries>}}, and answers
 * anything else with HTTP 400 and the reason, so the client keeps its errors for a later report.
 */
public final class AdFeedbackServer {

    static final int BAD_REQUEST = 40002;
    static final int AUTH_FAILED = 40301;
    static final int HTTP_METHOD_NOT_ALLOWED = 40501;

    private static final String REPORTS_KEY = "drateno.server.adfeedback.reports";

    private AdFeedbackServer() {
    }

    /** Called once from ServerStub's defaults. */
    static void register() {
        ServerStub.handle("feedback.example/hades/feedback", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                feedback(ex);
            }
        });
    }

    /** The bodies of the reports accepted in this JVM, oldest first. */
    public static List<String> reports() {
        return ServerStub.shared(REPORTS_KEY, new CopyOnWriteArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    private static void feedback(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            refuse(ex, 405, HTTP_METHOD_NOT_ALLOWED, "POST only");
            return;
        }
        String body = ServerStub.body(ex);
        Map<String, Object> req = MiniJson.parseObject(body.trim());
        if (req == null || !"client_ad".equals(MiniJson.str(req, "record"))) {
            refuse(ex, 400, BAD_REQUEST, "not a client_ad record");
            return;
        }
        String expected = ServerStub.md5("client_ad" + MiniJson.str(req, "timestamp") + "YOUR_SIGN_SALT");
        if (!expected.equalsIgnoreCase(MiniJson.str(req, "sign"))) {
            refuse(ex, 400, AUTH_FAILED, "sign mismatch");
            return;
        }
        Object data = req.get("data");
        if (!(data instanceof Map) || MiniJson.str((Map<String, Object>) data, "game_appkey").isEmpty()) {
            refuse(ex, 400, BAD_REQUEST, "data.game_appkey missing");
            return;
        }
        Object errors = ((Map<String, Object>) data).get("error");
        if (!(errors instanceof List) || ((List<Object>) errors).isEmpty()) {
            refuse(ex, 400, BAD_REQUEST, "data.error is empty");
            return;
        }
        for (Object e : (List<Object>) errors) {
            if (!(e instanceof Map) || MiniJson.str((Map<String, Object>) e, "target").isEmpty()
                    || MiniJson.str((Map<String, Object>) e, "step_id").isEmpty()) {
                refuse(ex, 400, BAD_REQUEST, "an error entry lacks target or step_id");
                return;
            }
        }
        reports().add(body);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("error_code", 0);
        reply.put("error", "");
        reply.put("received", ((List<Object>) errors).size());
        ServerStub.replyJson(ex, reply);
    }

    private static void refuse(HttpExchange ex, int status, int code, String message) throws IOException {
        ServerStub.reply(ex, status, "application/json; charset=utf-8", MiniJson.write(ServerStub.error(code, message)));
    }
}
