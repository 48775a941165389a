/*
 * Maps the platform's nine subject codes, two-digit strings from "01" to "09", to their Chinese
 * names.
 */
package com.iflytek.eclass.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConstUtil {
    private static final Map<String, String> SUBJECTS;

    static {
        // LinkedHashMap keeps the insertion order, and the unmodifiable wrapper stops callers from
        // changing the shared map.
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("01", "语文");
        m.put("02", "数学");
        m.put("03", "英语");
        m.put("04", "物理");
        m.put("05", "化学");
        m.put("06", "生物");
        m.put("07", "历史");
        m.put("08", "地理");
        m.put("09", "政治");
        SUBJECTS = Collections.unmodifiableMap(m);
    }

    /** The platform's subject codes and names, in the platform's order. */
    public static Map<String, String> getSubjectAlphabet() {
        return SUBJECTS;
    }
}
