package cn.com.belterix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /** Format of the message time stamps. */
    private static final String STAMP = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String[] PATTERNS = {STAMP, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd" of the date. */
    public static String formatDay(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    /** Now as a message time stamp. */
    public static String formatNowDate() {
        return formatDate(new Date(), STAMP);
    }

    /** A message time stamp ("yyyy-MM-dd HH:mm:ss.SSS"), or null when it can't be read. */
    public static Date parse(String stamp) {
        try {
            return new SimpleDateFormat(STAMP, Locale.CHINA).parse(stamp);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Reads a server time: milliseconds, or a date with or without time. */
    public static Date generateDateFrom(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.matches("\\d{10,}")) {
            return new Date(Long.parseLong(text));
        }
        for (String p : PATTERNS) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** A UTC time of the XMPP server ("2020-01-02T03:04:05.678Z") as a local message time stamp. */
    public static String UTC2LocalTime(String utc) {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyyMMdd'T'HH:mm:ss"};
        for (String p : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(p, Locale.US);
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
                return formatDate(in.parse(utc), STAMP);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return utc;
    }

    /** "yyyy-MM-dd HH:mm" of the time in milliseconds. */
    public static String getDateToStr(long millis) {
        return formatDate(new Date(millis), "yyyy-MM-dd HH:mm");
    }

    /** Time of a message in a list: "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd". */
    public static String getMessageDateToStr(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return formatDate(c.getTime(), "yyyy-MM-dd");
        }
        if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            return formatDate(c.getTime(), "MM-dd");
        }
        return formatDate(c.getTime(), "HH:mm");
    }

    /** Whether both dates fall in the same week (weeks start on Monday). */
    public static boolean isSameWeekDates(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setFirstDayOfWeek(Calendar.MONDAY);
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setFirstDayOfWeek(Calendar.MONDAY);
        c2.setTime(d2);
        c1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return formatDay(c1.getTime()).equals(formatDay(c2.getTime()));
    }
}
