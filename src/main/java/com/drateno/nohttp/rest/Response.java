package com.drateno.nohttp.rest;

import com.drateno.nohttp.BasicRequest;
import com.drateno.nohttp.Headers;

/**
 * The outcome of one request. responseCode is -1 when no status was read; the exception is set
 * for a transport error and for a status outside 2xx.
 */
public class Response<T> {

    private final BasicRequest request;
    private final int responseCode;
    private final Headers headers;
    private final T result;
    /**
     * All fields are final, so a Response never changes after it is built.
     */
    private final Exception exception;

    public Response(BasicRequest request, int responseCode, Headers headers, T result, Exception exception) {
        this.request = request;
        this.responseCode = responseCode;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public BasicRequest request() {
        return request;
    }

    /**
     * Also set for a non-2xx status, so having a status code does not mean success.
     */
    public Exception getException() {
        return exception;
    }

    public int responseCode() {
        // Check for -1 before treating this as an HTTP status.
        return responseCode;
    }

    public Headers getHeaders() {
        return headers;
    }

}
