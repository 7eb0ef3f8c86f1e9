/*
 * Formats Date, Calendar and epoch-millisecond values as text and shifts dates by whole days;
 * every addDays overload goes through addDaysToDate, then formats the result.
 */
package hf.lskj.com.carstockcount.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String format(Date date) {
        return format(date.getTime());
    }

    public static String format(Date date, String formatter) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        return sdf.format(date);
    }

    /**
     * Null or empty input gives ""; any other text must parse as a long.
     */
    public static String format(String timeInMills) {
        if (TextUtils.isEmpty(timeInMills))
            return "";
        return format(Long.valueOf(timeInMills));
    }

    public static String format(Calendar calendar) {
        return format(calendar.getTimeInMillis());
    }

    /**
     * Fields are unpadded, so 9:05 in the morning prints as "9:5".
     */
    public static String format(long timeInMills) {
        return DateUtils.format(new Date(timeInMills), "yyyy-M-d H:m");
    }

    public static String formatDate(Date date) {
        String formatter = "yyyy-M-d";
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        if (date == null)
            return "";
        return sdf.format(date);
    }

    public static String addDays(String dateStr, int days) {
        return addDays(dateStr, null, days);
    }

    public static String addDays(String dateStr, String formatter, int days) {
        if (TextUtils.isEmpty(dateStr))
            return "";
        // Parsing and output share this pattern, so the result keeps the input's layout.
        if (TextUtils.isEmpty(formatter))
            formatter = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        String res = "";
        // An unparsable string leaves res empty, so the caller gets "".
        try {
            Date date = sdf.parse(dateStr);
            res = DateUtils.addDays(date, formatter, days);
        } catch (Exception e) {
        }
        return res;
    }

    public static String addDays(Date date, String formatter, int days) {
        // Unlike the string overload, a missing pattern here falls back to formatDate's unpadded
        // "yyyy-M-d".
        if (TextUtils.isEmpty(formatter))
            return addDays(date, days);
        return DateUtils.format(addDaysToDate(date, days), formatter);
    }

    public static String addDays(Date date, int days) {
        return formatDate(addDaysToDate(date, days));
    }

    public static Date addDaysToDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries across month and year ends, so adding 3 to the 30th of a 31-day month
        // lands on the 2nd; negative days go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

}
