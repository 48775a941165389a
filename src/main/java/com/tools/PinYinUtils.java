package com.tools;

public class PinYinUtils {

    /** Full pinyin of the text, as {@link cn.com.belterix.util.PinYinUtils#getPingYin}. */
    public static String getPingYin(String text) {
        return cn.com.belterix.util.PinYinUtils.getPingYin(text);
    }
}
