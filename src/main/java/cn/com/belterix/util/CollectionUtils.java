package cn.com.belterix.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for collections, maps and arrays, plus a linear search of an array
 * for a value.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A null array gives false; a null value matches a null element, so {"a", null} with null
     * gives true.
     */
    public static <T> boolean isContain(T[] array, T value) {
        if (array == null) {
            return false;
        }
        for (T t : array) {
            // Other elements are compared with equals, not by identity.
            if (t == null ? value == null : t.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
