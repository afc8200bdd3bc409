package com.pelvivia.util;

import android.content.Context;

import com.pelvivia.log.LogParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * 将时间戳转化成时间
     *
     * @param timestamp
     * @param pattern
     * @return
     */
	public static String formatTime(long timestamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(new Date(timestamp));
    }

	public static String formatDate(Date date, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			return sdf.format(date);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 保存新增用户时间戳（取当天零点）
	 *
	 * @param context
	 * @param timestamp
	 */
	public static void saveDayStamp(Context context, long timestamp) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = format.parse(format.format(new Date(timestamp * 1000)));
			LogParams.setAppNewAddTimestamp(context, d1.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			LogParams.setAppNewAddTimestamp(context, timestamp);
		}
	}

	/**
	 * 保存新用户活跃时间戳
	 *
	 * @param context
	 * @param timestamp
	 */
	public static void saveActivateTime(Context context, long timestamp, int type) {
		try {
			long timeInSeconds = timestamp;
			if (type == 1) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date d1 = format.parse(format.format(new Date(timestamp * 1000)));
				timeInSeconds = d1.getTime() / 1000;
			}
			LogParams.setAppNewActivateTimestamp(context, timeInSeconds);
			Logger.debug("TJStatistics", "formatAppNewActivateTimeStamp==" + timeInSeconds);
		} catch (ParseException e) {
			LogParams.setAppNewActivateTimestamp(context, timestamp);
		}
	}
}
