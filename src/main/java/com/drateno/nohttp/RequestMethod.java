/*
 * The two HTTP methods a Request can carry.
 */
package com.drateno.nohttp;

public enum RequestMethod {
    GET,
    POST
}
