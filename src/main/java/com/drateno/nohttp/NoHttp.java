/*
 * Builds string requests; the one-argument form uses GET.
 */
package com.drateno.nohttp;

import com.drateno.nohttp.rest.Request;

public class NoHttp {

    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method);
    }

}
