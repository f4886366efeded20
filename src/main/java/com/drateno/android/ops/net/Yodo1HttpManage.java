/*
 * Runs HTTP requests described by NoHttp Request objects itself, using HttpURLConnection on a
 * cached pool of daemon threads, and posts the results back through a Handler. get and post build
 * a request and pass it to request(), which posts onStart; connect() then runs execute() on a
 * worker thread and delivers onSucceed or onFailed, followed by onFinish. The url-only get instead
 * turns the response into a Yodo1SDKResponse. A shared generation counter lets onDestroy drop
 * deliveries that have not yet run, although the requests themselves still complete. A non-2xx
 * status and a thrown exception both produce a Response carrying an exception, which routes to
 * onFailed.
 */
package com.drateno.android.ops.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.android.ops.constants.Yodo1ErrorCode;
import com.drateno.nohttp.Headers;
import com.drateno.nohttp.Logger;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Runs requests with HttpURLConnection on background threads and calls the listeners on the
 * calling thread's Looper, else the main thread: onStart, then onSucceed or onFailed, then onFinish.
 */
public class Yodo1HttpManage {

    private static final String TAG = "[Yodo1HttpManage] ";
    private static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Both timeouts are in milliseconds: 15 s to connect and 20 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private static Yodo1HttpManage instance;

    /**
     * The cached pool adds a thread for each concurrent request and reuses idle ones. Daemon
     * threads do not keep the process alive, and they are named Yodo1Http-1, Yodo1Http-2 and so
     * on.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Yodo1Http-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Each request records this value when it starts, and a delivery runs only if the value is
     * still the same.
     */
    private final AtomicInteger generation = new AtomicInteger();

    public static synchronized Yodo1HttpManage getInstance() {
        if (instance == null) {
            instance = new Yodo1HttpManage();
        }
        return instance;
    }

    private Yodo1HttpManage() {
    }

    public void initHttp(Context context) {
        // HttpURLConnection needs no set-up; the debug switch comes through debug().
    }

    /**
     * Only the NoHttp Logger's flag and tag change here; execute logs each request and response
     * through that Logger.
     */
    public void debug(boolean isDebug, String tag) {
        Logger.setDebug(isDebug, tag);
    }

    /**
     * GET with the params appended to the url, url-encoded.
     */
    public void get(String url, Map<String, String> headers, Map<String, String> params, HttpStringListener listener) {
        Request<String> request = NoHttp.createStringRequest(appendParams(url, params), RequestMethod.GET);
        addHeaders(request, headers);
        request(0, request, listener);
    }

    public void get(String url, final Yodo1RequestListener listener) {
        // The request uses NoHttp's default method. Success and failure both go to the same
        // handler, and the listener tells them apart by the code inside the Yodo1SDKResponse.
        connect(0, NoHttp.createStringRequest(url), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                onComplete(what, response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                onComplete(what, response);
            }

            private void onComplete(int what, Response<String> response) {
                if (listener != null) {
                    listener.onYodo1RequestComplete(getResponseObject(what, response));
                }
            }
        }, false);
    }

    public void post(String url, JSONObject params, HttpStringListener listener) {
        // A null params object is sent as "{}", with the JSON content type and no extra headers.
        String body = params == null ? "{}" : params.toString();
        post(url, null, body, CONTENT_TYPE_JSON, listener);
    }

    public void post(String url, Map<String, String> headers, String body, String contentType, HttpStringListener listener) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        addHeaders(request, headers);
        // execute reads this body and content type back, but sends a body only for POST.
        request.setDefineRequestBody(body, contentType);
        request(0, request, listener);
    }

    /**
     * Runs the request and hands the result to the listener. The last argument is accepted and
     * not used.
     */
    public void connect(final int what, final Request<String> request, final HttpListener<String> listener, boolean b) {
        // The generation and the Looper are captured on the calling thread, because on the worker
        // Looper.myLooper would give the worker's Looper, or none.
        final int gen = generation.get();
        final Looper looper = callerLooper();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs synchronously on the worker. execute catches every exception, so response
                // is never null here.
                final Response<String> response = execute(request);
                deliver(gen, looper, new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        // No exception means a 2xx status whose body was read; every other status,
                        // and every transport error, goes to onFailed.
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads a reply as an SDK server reply. A transport failure gives a non-zero code: the reply's
     * error_code if it has one, else the HTTP status, else ERRORCODE_CONNECT_FAILED.
     */
    public Yodo1SDKResponse getResponseObject(int what, Response<String> response) {
        if (response == null) {
            return new Yodo1SDKResponse(Yodo1ErrorCode.ERRORCODE_UNKNOWN_ERROR, "response is null", null, null);
        }
        String body = response.get();
        JSONObject json = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                json = new JSONObject(body.trim());
            } catch (Exception e) {
                YLog.d(TAG, "reply is not a JSON object, what: " + what);
            }
        }
        Exception exception = response.getException();
        if (exception != null) {
            // Worked cases: a failure with body {"error_code":1001,"error":"bad"} gives 1001 and
            // "bad". Status 500 with no JSON gives 500 and "HTTP response code: 500". A timeout
            // leaves the status at -1 and gives ERRORCODE_CONNECT_FAILED.
            int code = json != null ? json.optInt("error_code", 0) : 0;
            if (code == 0) {
                int status = response.responseCode();
                code = status > 0 && (status < 200 || status >= 300) ? status : Yodo1ErrorCode.ERRORCODE_CONNECT_FAILED;
            }
            String msg = json != null ? messageOf(json) : "";
            if (TextUtils.isEmpty(msg)) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // null.
                msg = String.valueOf(exception.getMessage());
            }
            return new Yodo1SDKResponse(code, msg, json, body);
        }
        // A 2xx body that is empty or is not a JSON object is reported as a data-format error.
        if (json == null) {
            return new Yodo1SDKResponse(Yodo1ErrorCode.ERRORCODE_DATAFORMAT_ERROR, "reply is not a JSON object", null, body);
        }
        // A reply with no error_code counts as 0.
        return new Yodo1SDKResponse(json.optInt("error_code", 0), messageOf(json), json, body);
    }

    /**
     * Drops deliveries not yet made; requests started later are delivered as usual.
     */
    public void onDestroy() {
        generation.incrementAndGet();
    }

    private void request(final int what, Request<String> request, final OnResponseListener<String> listener) {
        final int gen = generation.get();
        // onStart is posted before the worker can post the result. The Handler runs messages in
        // posting order, so onStart always comes first.
        deliver(gen, callerLooper(), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(what);
                }
            }
        });
        connect(what, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int w, Response<String> response) {
                if (listener != null) {
                    // onFinish runs in the same message as the outcome, so nothing else on that
                    // Looper can run between them.
                    listener.onSucceed(w, response);
                    listener.onFinish(w);
                }
            }

            @Override
            public void onFailed(int w, Response<String> response) {
                if (listener != null) {
                    listener.onFailed(w, response);
                    listener.onFinish(w);
                }
            }
        }, false);
    }

    private void deliver(final int gen, Looper looper, final Runnable task) {
        // A new Handler is made for each delivery. The generation is checked when the task runs,
        // not when it is posted, so an onDestroy called after posting still drops the task.
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation.get()) {
                    task.run();
                }
            }
        });
    }

    /**
     * Results go back to the calling thread's Looper when it has one, else to the main thread.
     */
    private static Looper callerLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    private Response<String> execute(Request<String> request) {
        // The value stays at -1 when no status was read, for example when the connection fails.
        int code = -1;
        Headers headers = null;
        String body = null;
        Exception exception = null;
        HttpURLConnection conn = null;
        try {
            Logger.i("Request: " + request.getRequestMethod() + " " + request.url());
            conn = (HttpURLConnection) new URL(request.url()).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.getRequestMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // the length is set from the bytes actually sent
                if (!"Content-Length".equalsIgnoreCase(header.getKey())) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getRequestMethod() == RequestMethod.POST) {
                // The whole body is read first so its exact length is known before streaming
                // starts.
                byte[] data = request.getRequestBody() == null ? new byte[0] : readAll(request.getRequestBody());
                if (request.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", request.getContentType());
                }
                conn.setDoOutput(true);
                // Fixed-length mode sends a Content-Length that matches the bytes written, instead
                // of chunked encoding.
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            // This call sends the request and reads the status; a 4xx or 5xx status does not throw
            // here.
            code = conn.getResponseCode();
            headers = new Headers();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection reports the status line under a null key, so that entry is
                // skipped.
                if (field.getKey() != null) {
                    headers.add(field.getKey(), field.getValue());
                }
            }
            // For a status of 400 or more, getInputStream throws, so the body is read from the
            // error stream instead. The error stream can be null, which leaves body null.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                // Only a body that the server marks as gzip is unwrapped; any other body is read
                // as it is.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                body = new String(readAll(in), charsetOf(conn.getContentType()));
            }
            // A 1xx or 3xx status also counts as a failure, even though its body was read.
            if (code < 200 || code >= 300) {
                exception = new IOException("HTTP response code: " + code);
            }
        } catch (Exception e) {
            // Any failure, including a timeout or a malformed URL, is kept instead of thrown, so
            // the worker always has a Response to deliver.
            exception = e;
        } finally {
            if (conn != null) {
                // The connection is released on every path, whether the request succeeded or
                // failed.
                conn.disconnect();
            }
        }
        Logger.i(exception, "Response: " + code + " " + request.url() + " " + body);
        // On failure the headers and body can be null, and the code can be -1.
        return new Response<String>(request, code, headers, body, exception);
    }

    /**
     * Reads in 4 KB chunks and closes the stream both on success and on error.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * For example, "application/json; charset=\"utf-8\"" gives utf-8. A missing or unknown charset
     * falls back to UTF-8.
     */
    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                // The match ignores case, so "Charset=" is accepted too.
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).trim().replace("\"", ""));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static String messageOf(JSONObject json) {
        return json.optString("error", "");
    }

    private static void addHeaders(Request<String> request, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * Entries with a null key are skipped, and null values are sent as empty strings. If no usable
     * key remains, the url is returned unchanged.
     */
    private static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        if (query.length() == 0) {
            return url;
        }
        // Uses & when the url already has a query string.
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private static String encode(String s) {
        try {
            // Uses form encoding in UTF-8, so a space becomes '+'.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

}
