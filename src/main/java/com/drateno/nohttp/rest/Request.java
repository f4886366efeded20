package com.drateno.nohttp.rest;

import com.drateno.nohttp.BasicRequest;
import com.drateno.nohttp.RequestMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to run through Yodo1HttpManage.connect: url, method, headers and an optional body.
 */
public class Request<T> extends BasicRequest {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private InputStream body;
    private String contentType;

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    /**
     * A second value for the same name replaces the first.
     */
    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The text is encoded with the charset named in the content type, or UTF-8.
     */
    public void setDefineRequestBody(String body, String contentType) {
        String text = body == null ? "" : body;
        this.body = new ByteArrayInputStream(text.getBytes(charsetOf(contentType)));
        this.contentType = contentType;
    }

    public void setDefineRequestBody(InputStream body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Null when no body was set. A stream body can be read only once.
     */
    public InputStream getRequestBody() {
        return body;
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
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

}
