/*
 * Static helpers that format epoch milliseconds and convert date strings between SimpleDateFormat
 * patterns. Each call builds its own formatter instances. Patterns without an explicit locale use
 * the device default locale, and parsing and formatting use the default time zone. The public
 * pattern constants can be passed to the methods that take a pattern.
 */
package com.dalnelor.ultrakool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static String YYYY_MM_DD_HH_MM_SS_SLASH = "yyyy/MM/dd HH:mm:ss";
    public static String YYYY_MM_DD_HH_MM_SS_HYPHEN = "yyyy-MM-dd HH:mm:ss";
    public static String YYYY_MM_DD_HYPHEN = "yyyy-MM-dd";
    public static String DD_MMM_YYYY_HH_MM_A_SPACE = "dd MMM yyyy hh:mma";
    public static String DD_MMM_YYYY_SPACE = "dd MMM yyyy";

    /**
     * Formats in the default time zone with a 24-hour clock and month first.
     */
    public static String convertLongDateToString(long date) {
        Date date1 = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return simpleDateFormat.format(date1);
    }

    public static String convertLongDateMMDDYYYY(long date) {
        Date date1 = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        return simpleDateFormat.format(date1);
    }

    public static String convertLongDateDDMMYYYY(long date) {
        Date date1 = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return simpleDateFormat.format(date1);
    }

    public static String convertLongDateDDMMYYYYHHMM(long date) {
        Date date1 = new Date(date);
        // hh:mma gives a 12-hour clock with the marker attached, so 13:05 becomes 01:05PM.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mma");
        return simpleDateFormat.format(date1);
    }

    public static String convertLongDate(long date, String format) {
        Date date1 = new Date(date);
        // Locale.ENGLISH keeps month and AM/PM text in English whatever the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        return simpleDateFormat.format(date1);
    }

    /**
     * The input is parsed as dd/MM/yyyy, and Calendar.add rolls over month and year ends: day 30
     * of a 31-day month plus 3 gives day 2 of the next month. A negative count subtracts days.
     */
    public static String addDaysToDate(String date_str, int days_count) {

        //convert date from string
        SimpleDateFormat formatterFrom = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = formatterFrom.parse(date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //add days
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        // Setting the date to the given date
        c.setTime(date);
        // Number of Days to add
        c.add(Calendar.DAY_OF_MONTH, days_count);
        // Date after adding the days to the given date
        String newDate = simpleDateFormat.format(c.getTime());
        return newDate;

    }

    /**
     * Reads month-first text with a time and keeps only the date, reordered as year-month-day.
     */
    public static String changeDateFormat(String dateString) {

        //convert date from string
        SimpleDateFormat formatterFrom = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        Date date = null;
        try {
            date = formatterFrom.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //convert
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Setting the date to the given date
        c.setTime(date);
        String newDate = simpleDateFormat.format(c.getTime());
        return newDate;

    }

    /**
     * Reads the server-style yyyy-MM-dd HH:mm:ss and writes a 12-hour display form whose month
     * abbreviation follows the default locale.
     */
    public static String changeDateFormat1(String dateString) {

        //convert date from string
        SimpleDateFormat formatterFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = formatterFrom.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //convert
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        Calendar c = Calendar.getInstance();
        // Setting the date to the given date
        c.setTime(date);
        String newDate = simpleDateFormat.format(c.getTime());
        return newDate;

    }

    public static boolean isDateValid(String date, String pattern) {
        /* Check if date is 'null' */
        if (date == null) {
            return false;
        }
        /* Date is not 'null' */
        else {
           /*
            * Set preferred date format,
            * For example MM-dd-yyyy, MM.dd.yyyy,dd.MM.yyyy etc.*/
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            sdf.setLenient(false);
            try {
                // Parse the given date
                Date d = sdf.parse(date);
                System.out.println(d);
            }
            /* Date format is invalid */ catch (ParseException e) {
                return false;
            }
    /* Return true if date format is valid */
            return true;
        }
    }

    /**
     * General converter: the input is parsed in the default locale and the output is always
     * written in English.
     */
    public static String changeDateFormat(String dateString, String initialPattern, String finalPattern) {
        //convert date from string
        SimpleDateFormat formatterFrom = new SimpleDateFormat(initialPattern);
        Date date = null;
        try {
            date = formatterFrom.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //convert
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(finalPattern, Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        // Setting the date to the given date
        c.setTime(date);
        String newDate = simpleDateFormat.format(c.getTime());
        return newDate;
    }

    /**
     * Like the overload above, except the caller's locale applies to the output only; parsing
     * still uses the default locale.
     */
    public static String changeDateFormat(String dateString, String initialPattern, String finalPattern, Locale locale) {
        //convert date from string
        SimpleDateFormat formatterFrom = new SimpleDateFormat(initialPattern);
        Date date = null;
        try {
            date = formatterFrom.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //convert
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(finalPattern, locale);
        Calendar c = Calendar.getInstance();
        // Setting the date to the given date
        c.setTime(date);
        String newDate = simpleDateFormat.format(c.getTime());
        return newDate;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Returns the zone ID, for example "Europe/London", not an offset.
        return tz.getID();
    }


    /**
     * Swaps the default time zone, reads the current time as Date.toString (which formats in the
     * default zone), then restores it, so the string shows the time in timeZoneId. An unrecognised
     * ID resolves to GMT.
     */
    public static String getTime(String timeZoneId) {
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(timeZoneId));
        String time = Calendar.getInstance().getTime().toString();
        // Restoring the saved zone keeps the change from lasting beyond this call for the rest of
        // the process.
        TimeZone.setDefault(tz);
        return time;
    }
}
