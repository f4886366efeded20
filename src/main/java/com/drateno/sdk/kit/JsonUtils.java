/*
 * Parses a JSON string into a JSONObject subclass whose get and opt both return Java null for a
 * missing key and for a JSON null.
 */
package com.drateno.sdk.kit;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class JsonUtils {


    public static WrapJSONObject toJSONObject(String json) throws JSONException {
        return new WrapJSONObject(json);
    }

    public static class WrapJSONObject extends JSONObject {

        public WrapJSONObject(String json) throws JSONException {
            super(json);
        }

        @Override
        public Object get(String name) {
            // Unlike JSONObject.get, this never throws for a missing key.
            return opt(name);
        }

        @Override
        public Object opt(String name) {
            Object j = super.opt(name);

            if (j == null) {
                return null;
            } else if (j == NULL) {
                return null;
            } else {
                return j;
            }
        }
    }

}
