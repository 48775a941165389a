package cn.com.belterix.util;

import android.util.Log;

/**
 * Writes debug and error lines to the Android log under one tag.
 */
public class LogUtils {
    private static final String TAG = "clover";

    public static void d(String msg) {
        // String.valueOf prints a null message as "null" text instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
