package cn.com.belterix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds String-keyed maps from a flat list of alternating keys and values.
 */
public class MapUtils {

    /** Builds a map from alternating keys and values: ("a", 1, "b", 2). */
    public static HashMap<String, Object> toHashMap(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The loop stops at the last full pair: ("a", 1, "b") gives {a=1}, and a repeated key
        // keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys pass through String.valueOf, so a null key becomes "null".
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, Object> toMap(Object... keyValues) {
        return toHashMap(keyValues);
    }
}
