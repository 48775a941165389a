package cn.com.belterix.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern LETTERS = Pattern.compile("^[a-zA-Z]+$");
    /** Separator of the search history kept in one preference string. */
    private static final String SCENE_SEPARATOR = "\u0001";

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Whether s is a JSON object or array. */
    public static boolean isJson(String s) {
        if (isBlank(s)) {
            return false;
        }
        String t = s.trim();
        try {
            if (t.startsWith("{")) {
                new JSONObject(t);
                return true;
            }
            if (t.startsWith("[")) {
                new JSONArray(t);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }

    /** Whether the key is made of Latin letters only (searched as pinyin). */
    public static boolean isCharacter(String s) {
        return s != null && LETTERS.matcher(s).matches();
    }

    /** A school id is set when it is neither empty nor "0". */
    public static boolean verfySchoolId(String schoolId) {
        return isNotBlank(schoolId) && !"0".equals(schoolId.trim()) && !"null".equals(schoolId.trim());
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String join(Object[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) sb.append(separator);
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /** Shortens s to at most length characters, ending with "..." when cut. */
    public static String cutString(String s, int length) {
        if (s == null || s.length() <= length) {
            return s;
        }
        return s.substring(0, length) + "...";
    }

    /** 75 gives "01:15". */
    public static String secondsToString(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String SceneList2String(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) sb.append(SCENE_SEPARATOR);
            sb.append(s);
        }
        return sb.toString();
    }

    public static List<String> String2SceneList(String s) {
        List<String> list = new ArrayList<String>();
        if (isEmpty(s)) {
            return list;
        }
        for (String item : s.split(SCENE_SEPARATOR)) {
            list.add(item);
        }
        return list;
    }

    /**
     * Compares two dot-separated version names part by part, as numbers where both parts are
     * numbers and as text otherwise; a missing part counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
