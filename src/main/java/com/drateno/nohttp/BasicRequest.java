package com.drateno.nohttp;

/**
 * What a response keeps of its request: the url and the method.
 */
public abstract class BasicRequest {

    private final String url;
    private final RequestMethod method;

    /**
     * Both values are fixed at construction and neither is checked for null.
     */
    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

}
