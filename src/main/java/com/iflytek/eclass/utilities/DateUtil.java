/*
 * Gives the current time as a new Date on each call.
 */
package com.iflytek.eclass.utilities;

import java.util.Date;

public class DateUtil {

    public static Date getCurrentDate() {
        return new Date();
    }
}
