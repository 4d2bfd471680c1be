package com.torbetra.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's date strings ("2026-12-01T10:20:30+08:00", "2026-12-01 10:20:30" or
 * "2026-12-01") in local time. Input that cannot be parsed is returned unchanged (null as "").
 */
public class TimeUtils {
    public static final SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final String NORMAL = "yyyy-MM-dd HH:mm";

    // Longest first: a shorter pattern would also accept the start of a longer string.
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        // "Z" and "+08:00" become "+0000" and "+0800", which pattern letter Z reads on every API level.
        String zoned = text.trim().replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d{2}):(\\d{2})$", "$1$2");
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(zoned);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    public static String formatNormalDate(String text) {
        return formatNormalDate(text, new SimpleDateFormat(NORMAL, Locale.CHINA));
    }

    public static String formatNormalDate(String text, SimpleDateFormat format) {
        Date date = parse(text);
        if (date == null) {
            return text == null ? "" : text;
        }
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * "HH:mm" for today, "昨天" for yesterday, "MM-dd" in this year, else "yyyy-MM-dd".
     */
    public static String cleverFormatDate(String text) {
        Date date = parse(text);
        if (date == null) {
            return text == null ? "" : text;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        if (sameDay(day, today)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return "昨天";
        }
        String pattern = day.get(Calendar.YEAR) == thisYear ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 1 when a is newer than b, -1 when older, 0 when equal or either cannot be parsed.
     */
    public static int compareDate(String a, String b) {
        Date dateA = parse(a);
        Date dateB = parse(b);
        if (dateA == null || dateB == null) {
            return 0;
        }
        return Integer.signum(dateA.compareTo(dateB));
    }
}
