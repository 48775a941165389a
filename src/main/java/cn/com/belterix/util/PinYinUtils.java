package cn.com.belterix.util;

import android.icu.text.Transliterator;

/**
 * Pinyin of names (tones dropped, lower case), for sorting and searching contacts and apps.
 */
public class PinYinUtils {
    private static Transliterator transliterator;

    private static synchronized String syllable(char c) {
        if (c < 0x80) {
            return String.valueOf(Character.toLowerCase(c));
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(String.valueOf(c)).trim();
    }

    /** Full pinyin without separators: "张三" gives "zhangsan". */
    public static String getPingYin(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (char c : name.toCharArray()) {
                sb.append(syllable(c));
            }
        }
        return sb.toString();
    }

    /** First letter of each character: "张三" gives "zs". */
    public static String getPinYinHeadChar(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (char c : name.toCharArray()) {
                String s = syllable(c);
                if (s.length() > 0) sb.append(s.charAt(0));
            }
        }
        return sb.toString();
    }

    /** {full pinyin, syllable lengths joined by ","}: "张三" gives {"zhangsan", "5,3"}; null for no name. */
    public static String[] getFullPinResult(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder lengths = new StringBuilder();
        for (char c : name.toCharArray()) {
            String s = syllable(c);
            full.append(s);
            if (lengths.length() > 0) lengths.append(',');
            lengths.append(s.length());
        }
        return new String[]{full.toString(), lengths.toString()};
    }
}
