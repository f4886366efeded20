package com.drateno.anti.net;

import android.text.TextUtils;

/**
 * The system's HTTP user agent, the prefix of the anti-addiction requests' User-Agent.
 */
public class UserAgent {

    public static String instance() {
        String agent = System.getProperty("http.agent");
        // Falls back to "Android" when the property is unset or empty.
        return TextUtils.isEmpty(agent) ? "Android" : agent;
    }
}
