package com.valratix.quickform.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具, formats are SimpleDateFormat patterns
 */
public class DateHelper {

    /**
     * The formatted field as a number, e.g. "MM" of 2024-02-05 gives 2.
     */
    public static int timeInt(Date date, String fmt) {
        return Integer.parseInt(stringFromDate(date, fmt));
    }

    public static String stringFromDate(Date date, String fmt) {
        return new SimpleDateFormat(fmt).format(date);
    }

    /**
     * Null when str does not fit fmt.
     */
    public static Date dateFromString(String str, String fmt) {
        try {
            return new SimpleDateFormat(fmt).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The last day of date's month, time of day kept.
     */
    public static Date lastDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Calendar days from begin to end, ignoring the time of day: 2024-01-31 23:00 to 2024-02-01
     * 01:00 is 1. Negative when end is before begin.
     */
    public static int daysBetween(Date begin, Date end) {
        Calendar b = Calendar.getInstance();
        b.setTime(begin);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        b.set(Calendar.HOUR_OF_DAY, 0);
        b.set(Calendar.MINUTE, 0);
        b.set(Calendar.SECOND, 0);
        b.set(Calendar.MILLISECOND, 0);
        e.set(Calendar.HOUR_OF_DAY, 0);
        e.set(Calendar.MINUTE, 0);
        e.set(Calendar.SECOND, 0);
        e.set(Calendar.MILLISECOND, 0);
        // Rounded, so a day that is 23 or 25 hours long still counts as one.
        return (int) Math.round((e.getTimeInMillis() - b.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }
}
