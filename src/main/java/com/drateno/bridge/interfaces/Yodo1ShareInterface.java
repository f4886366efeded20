/*
 * Single-method contract whose share signature matches Yodo1Share.share argument for argument.
 */
package com.drateno.bridge.interfaces;

public interface Yodo1ShareInterface {
    void share(String gameObject, String callbackName, String shareObj);
}
