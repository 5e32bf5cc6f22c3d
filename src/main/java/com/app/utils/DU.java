/*
 * Converts between the current time, second-based timestamps and text in default-locale patterns,
 * and turns a DatePicker's fields into a "yyyy-MM-dd" string. The captured-timestamp methods
 * format now and parse it back to drop fields their pattern lacks; methods returning timestamps
 * divide milliseconds by 1000, except parseAndGetTimestamp, which keeps milliseconds.
 */
package com.app.utils;

import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DU {

    /**
     * One instance shared by every parseAndGetTimestamp call instead of being built per call.
     */
    public static final SimpleDateFormat calenderViewDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final String CALENDAR_VIEW_DATE_TIME = "MM-dd-yyyy hh:mm:ss a";
    public static final String CALENDAR_VIEW_DATE = "MM-dd-yyyy";
    public static final String CALENDAR_VIEW_TIME = "hh:mm:ss a";
    public static final String CALENDAR_VIEW_DATE_FORMAT = "yyyy-MM-dd";


    /**
     * Formatting then parsing with a date-only pattern drops the time of day, so the result is
     * local midnight today in seconds; if parsing fails it returns 0.
     */
    public static long getCapturedDateTimestamp() {
        Date now = new Date(System.currentTimeMillis());
        long date = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_VIEW_DATE, Locale.getDefault());
        String formattedDate = sdf.format(now);
        try {
            date = sdf.parse(formattedDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = date / 1000;
        return date;
    }

    public static String getCurrentDateTime() {
        Date now = new Date(System.currentTimeMillis());

        SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_VIEW_DATE_TIME, Locale.getDefault());

        return sdf.format(now);
    }

    public static String getCurrentDate() {
        Date now = new Date(System.currentTimeMillis());

        SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_VIEW_DATE, Locale.getDefault());
        return sdf.format(now);
    }

    /**
     * Parsing a time-only string fills the date with the epoch day in the default zone, so at
     * 14:05:09 in UTC this returns 50709 (14*3600+5*60+9); other zone offsets shift that, and
     * milliseconds are lost.
     */
    public static long getCapturedTimeTimestamp() {

        Date now = new Date(System.currentTimeMillis());

        long date = 0;

        SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_VIEW_TIME, Locale.getDefault());
        String formattedDate = sdf.format(now);

        try {
            date = sdf.parse(formattedDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        date = date / 1000;

        return date;
    }

    /**
     * Seconds are scaled back to milliseconds for Date; returns null if formatting throws.
     */
    public static String getDateFromTimestamp(long timeStamp) {

        SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_VIEW_DATE_TIME, Locale.getDefault());
        try {
            return sdf.format(new Date(timeStamp * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses "yyyy-MM-dd" text to seconds at local midnight; on ParseException it returns 0.
     */
    public static long getTimestampFromDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_VIEW_DATE_FORMAT, Locale.getDefault());
        long date = 0;
        try {
            date = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        date = date / 1000;
        return date;
    }

    public static String getTimeFromTimestamp(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_VIEW_TIME, Locale.getDefault());

        try {
            return sdf.format(new Date(timeStamp * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * DatePicker months are zero-based, hence the +1; the built string is parsed to milliseconds
     * and reformatted with the same pattern, and if parsing fails the local date at time 0 comes
     * back.
     */
    public static String getDatePickerVal(DatePicker datePicker) {
        StringBuilder date_string = new StringBuilder();
        String day=datePicker.getDayOfMonth() + "";
        String month = datePicker.getMonth() + 1 + "";
        String year = datePicker.getYear() + "";
        String paddedDay = day;
        String paddedMonth = month;

        // A char plus a String concatenates, so month index 2 and day 5 become "03" and "05".
        if (day.length() == 1) {
            paddedDay = '0' + day;
        }
        if (month.length() == 1) {
            paddedMonth = '0' + month;
        }

        date_string.append(year);
        date_string.append('-');
        date_string.append(paddedMonth);
        date_string.append('-');
        date_string.append(paddedDay);

        long time = parseAndGetTimestamp(date_string.toString());
        Date parsedDate = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(parsedDate);
    }

    /**
     * Returns milliseconds, not seconds, and 0 on any exception.
     */
    private static long parseAndGetTimestamp(String date) {
        try {
            return calenderViewDate.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
