/*
 * Maps each header name to all of its values, and can turn the map into one JSON object whose
 * values are arrays.
 */
package com.drateno.nohttp;

import com.drateno.nohttp.tools.LinkedMultiValueMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Response headers, each name with all of its values in arrival order.
 */
public class Headers extends LinkedMultiValueMap<String, String> {

    /**
     * {"Name":["value", ...], ...}
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            try {
                // If put rejects an entry, such as one with a null name, only that entry is
                // skipped and the others are still written.
                json.put(entry.getKey(), new JSONArray(entry.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }

}
