/*
 * Tells whether a millisecond timestamp falls on the current calendar day, using the default time
 * zone and locale of Calendar.getInstance.
 */
package com.zensanor.commonlib.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static boolean isSameDay(long timestamp) {

        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));

        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date(timestamp));
        // 判断两个日期是否是同一年
        boolean isSameYear = ca.get(Calendar.YEAR) == now.get(Calendar.YEAR);
        // 判断两个日期是否是同一天
        int diffDay = ca.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);

        // Both the year and the day of the year must match, so day 120 of one year and day 120 of
        // another year gives false.
        return isSameYear && diffDay == 0;
    }
}
