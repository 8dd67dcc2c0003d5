package com.seldenix.union.ad.common;

import android.os.SystemClock;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Tools of time.
 */
public class YTTimeUtils {
    /** Wall-clock time in milliseconds; may be changed manually. */
    public static long currentTimestampMS() {
        return System.currentTimeMillis();
    }

    /** Time since device start in milliseconds, not affected by clock changes. */
    public static long elapsedRealtimeNanos() {
        // Nanoseconds divided by 1,000,000 gives milliseconds, for example 5,000,000,000 ns
        // becomes 5000 ms, despite the method name.
        return SystemClock.elapsedRealtimeNanos() / 1000000;
    }

    /** Whether a time is today. */
    public static boolean isToday(long timestamp) {
        Date date = new Date(timestamp);
        Date today = new Date();
        // Both dates are formatted in the default time zone, so "today" follows the device's local
        // calendar and not UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date).equals(format.format(today));
    }

    /** Whether two times are the same day. */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        Date date1 = new Date(timestamp1);
        Date date2 = new Date(timestamp2);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date1).equals(format.format(date2));
    }

    /** Number of calendar days from timestamp1 to timestamp2. */
    public static int differentDays(long timestamp1, long timestamp2) {
        Date date1 = new Date(timestamp1);
        Date date2 = new Date(timestamp2);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        // Across years, every full year from year1 up to but not including year2 adds 365 or 366
        // days, then the day-of-year gap is added. For example, day 360 of 2023 to day 5 of 2024
        // gives 365 + (5 - 360) = 10.
        if(year1 != year2) { //不同年
            int timeDistance = 0 ;
            // The loop only runs when year1 < year2. If timestamp2 falls in an earlier year, the
            // result is just day2 - day1 and does not count the years.
            for(int i = year1 ; i < year2 ; i ++) {
                if(i%4==0 && i%100!=0 || i%400==0) { //闰年
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2-day1) ;
        } else { //同年
            System.out.println("判断day2 - day1 : " + (day2-day1));
            return day2-day1;
        }
    }

}
