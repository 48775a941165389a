/*
 * Collects request parameters as strings in insertion order and renders them as an
 * ampersand-joined query string.
 */
package com.iflytek.eclass.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters of a request to the class platform, sent as text. */
public class RequestParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, Object value) {
        // A null value is stored as an empty string, so toString gives "key=" for it. A repeated
        // key keeps its first position but takes the new value.
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void add(String key, String value) {
        put(key, value);
    }

    public Map<String, String> getRealParams() {
        return params;
    }

    /** "a=1&b=2". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
