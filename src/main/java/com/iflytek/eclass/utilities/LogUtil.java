package com.iflytek.eclass.utilities;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** tag, the method logging, and the message. */
    public static void info(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }

    /** Logs a user action with the place (class and method) it came from. */
    public static void createEventLog() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 1) {
            Log.i("event", trace[1].getClassName() + "." + trace[1].getMethodName());
        }
    }
}
