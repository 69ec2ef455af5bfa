/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone, creating a
 * new formatter on each call. The current-date getters go through formatDate. daysUntil and
 * addOneMonth parse with a pattern, and formatDayRange turns a day span into Chinese day or month
 * labels.
 */
package cn.dramerix.dkl.utils;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String getDayOfMonth() {
        return formatDate(new Date(System.currentTimeMillis()), "dd");
    }

    public static String getMonth() {
        String monthStr = formatDate(new Date(System.currentTimeMillis()), "MM");
        // Only months 01 to 09 start with 0, and each contains a single zero, so "07" becomes "7"
        // and "10" stays as it is.
        if (monthStr.startsWith("0"))
            monthStr = monthStr.replace("0", "");
        return monthStr;
    }

    public static String getWeekday() {
        // The pattern EE gives the short weekday name in the default locale.
        return formatDate(new Date(System.currentTimeMillis()), "EE");
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat(format);
        String dateStr = "";
        try {
            // Formatting errors, such as a null date, are swallowed and produce "".
            dateStr = aSimpleDateFormat.format(date);
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static Date parseDate(String dateStr, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            // Returns null on ParseException. daysUntil and addOneMonth then throw
            // NullPointerException when they use that null.
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException px) {
            px.printStackTrace();
        }
        return date;
    }

    public static long daysUntil(String paymentDate) {

        Date end_date = parseDate(paymentDate, "yyyyMMdd");
        Date current_date = new Date();

        // The due date counts from its midnight, and integer division truncates toward zero. A due
        // date 36 hours ahead counts as 1 day, today's date gives 0 because the gap is under a
        // day, and earlier dates give 0 or negative counts.
        long diff = end_date.getTime() - current_date.getTime();
        return (diff / (1000 * 60 * 60 * 24));
    }


    public static String getTodayDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        return f.format(new Date());
    }


    public static String addOneMonth(String date, String format) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date todayDate = null;
        try {
            todayDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(todayDate);
        // Calendar clamps the day when the next month is shorter, so a 31st followed by a 30-day
        // month becomes the 30th. The result is formatted with the input pattern.
        c.add(Calendar.MONTH, 1);

        return simpleDateFormat.format(c.getTime());
    }

    @NonNull
    public static String formatDayRange(int min, int max) {
        String limitedString;
        // Uses 30-day months with integer division. (60, 180) gives "2-6个月", (7, 30) gives "7-30天"
        // because 30/30 is only 1, and (30, 90) gives "30天-3个月".
        if (min / 30 >= 2)
            limitedString = (min / 30 + "-" + max / 30 + "个月");
        else if (max / 30 < 2)
            limitedString = (min + "-" + max + "天");
        else
            limitedString = (min + "天-" + max / 30 + "个月");
        return limitedString;
    }
}
