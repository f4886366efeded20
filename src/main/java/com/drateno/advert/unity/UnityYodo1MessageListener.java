/*
 * Callback that hands a message to a named object and function, with a string payload.
 */
package com.drateno.advert.unity;

public interface UnityYodo1MessageListener {
    void unitySendMessage(String objName, String funcName, String Json);
}
