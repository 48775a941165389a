/*
 * Null-tolerant text checks: "empty" means null or length 0, and "not blank" also rejects text
 * that is only whitespace.
 */
package com.iflytek.eclass.utilities;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }
}
