/*
 * Turns an exception into a localized message for the user. Connectivity is checked first, so
 * while offline every exception reads as not connected.
 */
package com.utils;

import cn.com.belterix.clover.AppContext;

import com.google.gson.JsonSyntaxException;
import com.iflytek.cyhl.sz.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Exceptions {
    public static String getMessage(Exception e) {
        AppContext context = AppContext.getInstance();
        if (!context.isNetworkConnected()){
            return context.getString(R.string.ex_network_not_connect);
        }
        if (e instanceof IOException) {
            // FileNotFoundException is tested inside the IOException branch because it is a
            // subclass. Any other IOException is reported as a timeout.
            if (e instanceof FileNotFoundException) {
                return context.getString(R.string.ex_file_not_found);
            }
            return context.getString(R.string.ex_network_timeout);
        } else if (e instanceof JsonSyntaxException) {
            return context.getString(R.string.ex_syntax);
        }
        return context.getString(R.string.ex_network_status_error);
    }
}
