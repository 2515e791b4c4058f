package com.eltabex.retrofit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request, in the order they were added. Each value is sent as its text, so a
 * JSONObject or JSONArray goes as its JSON; a null value leaves its field out.
 */
public class CommonParams {
    private final Map<String, String> map;

    private CommonParams(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public static class Builder {
        /**
         * LinkedHashMap sends fields in the order added. Adding a key again replaces its value but
         * keeps its first place.
         */
        private final Map<String, String> map = new LinkedHashMap<>();

        public Builder add(String key, Object value) {
            if (value != null) {
                map.put(key, value.toString());
            }
            return this;
        }

        public CommonParams build() {
            return new CommonParams(map);
        }
    }
}
