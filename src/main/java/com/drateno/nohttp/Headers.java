package com.drateno.nohttp;

import com.drateno.nohttp.tools.BasicMultiValueMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Response headers, each name with all of its values in arrival order.
 */
public class Headers extends BasicMultiValueMap<String, String> {

    public Headers() {
        super(new LinkedHashMap<String, List<String>>());
    }

    /**
     * {"Name":["value", ...], ...}
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                json.put(entry.getKey(), new JSONArray(entry.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }

}
