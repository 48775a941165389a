/*
 * Static helpers that read device state through AppContext or transform strings; none of them
 * keeps state.
 */
package com.iflytek.utilities;

import android.content.res.Resources;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.NetWorkUtils;

public class Util {

    public static boolean isNetOn() {
        return NetWorkUtils.hasNet(AppContext.getInstance());
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Height of the status bar in pixels. */
    public static int getStatusBarHeight() {
        Resources r = AppContext.getInstance().getResources();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the height is 0 then.
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    /** The text as a Java/JSON string literal body: quotes, backslashes and control characters escaped. */
    public static String escapeJavaString(String s) {
        // null in, null out; an empty string gives an empty string.
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /** MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String MD5(String s) {
        try {
            // A null s throws inside the try and comes out wrapped in IllegalStateException, as a
            // missing MD5 algorithm would.
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking gives 0..255, so each byte prints as two digits: -1 gives ff, 10 gives
                // 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Unchecked, so callers need not catch anything.
            throw new IllegalStateException(e);
        }
    }
}
