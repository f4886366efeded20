/*
 * Static facade that passes a share request, with its arguments unchanged, to
 * Yodo1BridgeUtils.share().
 */
package com.drateno.bridge.api;

public class Yodo1Share {

    public static void share(String gameObject, String callbackName, String shareObj){
        Yodo1BridgeUtils.share().share(gameObject,callbackName,shareObj);
    }

}
