package com.eltabex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the app. The server sends and takes UTC times in FORMAT; local times are kept as
 * text in the same pattern, read in the device's time zone (the 'Z' is a literal). Text that is
 * null or not in the pattern reads as no date, which prints as "".
 */
public final class DateUtils {
    /**
     * The quoted 'Z' is a literal, so the zone comes from the formatter. For example,
     * "2024-03-05T09:37:00.000Z" read in UTC is 15:07 at UTC+05:30.
     */
    public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_FORMAT = "d MMM, yyyy h:mm a";
    private static final String DAY_FORMAT = "d MMM, yyyy";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    public static DateUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new formatter on each call, since SimpleDateFormat is not thread-safe and these
     * methods are static.
     */
    private static SimpleDateFormat formatter(String pattern, TimeZone zone) {
        // Locale.ENGLISH keeps month names and AM/PM in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format;
    }

    private static Date parse(String text, String pattern, TimeZone zone) {
        try {
            // Lenient by default, so "2024-02-30T..." reads as 1 Mar. Text after a full match is
            // ignored.
            return text == null ? null : formatter(pattern, zone).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String print(Date date, String pattern, TimeZone zone) {
        return date == null ? "" : formatter(pattern, zone).format(date);
    }

    /** The local time of date in FORMAT. */
    public static String getFormattedDate(Date date) {
        return getFormattedDate(date, FORMAT);
    }

    /** The local time of date in pattern. */
    public static String getFormattedDate(Date date, String pattern) {
        return print(date, pattern, TimeZone.getDefault());
    }

    /** The instant of a UTC time in FORMAT, or null. */
    public static Date utcToLocalTZ(String utc) {
        return parse(utc, FORMAT, UTC);
    }

    /** A UTC time in FORMAT as local date and time to show, e.g. "5 Mar, 2024 3:07 PM". */
    public static String getTimeToDisplay(String utc) {
        return getFormattedDate(utcToLocalTZ(utc), DISPLAY_FORMAT);
    }

    /** The local day of a UTC time in FORMAT, e.g. "5 Mar, 2024". */
    public static String getDate(String utc) {
        return getFormattedDate(utcToLocalTZ(utc), DAY_FORMAT);
    }

    /** A local time in FORMAT as UTC in FORMAT. */
    public String convertToUTC(String local) {
        // Round trip through an instant: at UTC+05:30, local 15:07:00.000Z gives 09:37:00.000Z.
        return print(parse(local, FORMAT, TimeZone.getDefault()), FORMAT, UTC);
    }

    /** date in UTC in FORMAT; with startOfDay, the local midnight that begins date's day. */
    public String convertToUTC(Date date, boolean startOfDay) {
        if (date != null && startOfDay) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Midnight in the device's zone, not UTC. At UTC+05:30 the start of 5 Mar 2024 prints
            // as 2024-03-04T18:30:00.000Z.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            date = calendar.getTime();
        }
        return print(date, FORMAT, UTC);
    }

    /** A UTC time in FORMAT as local time in FORMAT. */
    public String convertToLocal(String utc) {
        return convertToLocal(utc, FORMAT, FORMAT);
    }

    /** A UTC time in inputPattern as local time in outputPattern. */
    public String convertToLocal(String utc, String inputPattern, String outputPattern) {
        return print(parse(utc, inputPattern, UTC), outputPattern, TimeZone.getDefault());
    }

    /** The UTC time in FORMAT at which seconds from now will have passed. */
    public String getRemainingTime(int seconds) {
        // 1000L makes the product long, so large second counts cannot overflow int. Negative
        // seconds give a past time.
        return print(new Date(System.currentTimeMillis() + seconds * 1000L), FORMAT, UTC);
    }
}
