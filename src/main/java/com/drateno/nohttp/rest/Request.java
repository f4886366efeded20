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

    /**
     * LinkedHashMap keeps headers in first-added order. A replaced value keeps its original place.
     */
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
        // A null name or value is ignored, not stored.
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> getHeaders() {
        // This is the live map, not a copy, so changes to it go into the request.
        return headers;
    }

    /**
     * The text is sent as UTF-8 (the callers' content types are JSON or text in UTF-8).
     */
    public void setDefineRequestBody(String body, String contentType) {
        // A null body becomes an empty one, so a body and content type are still set.
        String text = body == null ? "" : body;
        this.body = new ByteArrayInputStream(text.getBytes(Charset.forName("UTF-8")));
        this.contentType = contentType;
    }

    public void setDefineRequestBody(InputStream body, String contentType) {
        // The stream is kept as given and is not read here.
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

}
