/*
 * Static date helpers built on the default Calendar and time zone.
 */
package com.zx.longmaoapp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class Utils {

	/**
	 * 下个月的天数
	 */
	public static int getNextMonthDay() {
		Calendar c = Calendar.getInstance();
		// Starting from day 1 makes the added month the calendar month after this one. For
		// example, in January it returns 28 or 29.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 毫秒 -> yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(time));
	}
}
