/*
 * Formats durations and converts date-time strings, creating a new SimpleDateFormat on every call
 * so no formatter instance is shared between threads.
 */
package com.belvitia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {
	
	/** 格式化时间显示 */
	public static String formatMinutesSeconds(int duration) {
		if (duration <= 0) {
			return "0:00";
		}
		// Input is in milliseconds: 125000 gives 2 min 5 s, shown as 02:05. Minutes are not capped
		// at 60, so 3700000 gives 61:40.
		int min = duration / 1000 / 60;
		int sec = duration / 1000 % 60;

		String minS = min >= 10 ? String.valueOf(min) : "0"
				+ String.valueOf(min);
		String secS = sec >= 10 ? String.valueOf(sec) : "0"
				+ String.valueOf(sec);

		return minS + ":" + secS;

	}
	
	/** 格式化显示秒格式 */
	public static String formatHourMinuteSecond(long timeInSecond) {
		String timeString = "00:00:00";
		try{
	        SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	        // GMT+0 keeps the local offset out. HH is the hour of the day, so 3725 gives 01:02:05
	        // but 90000 wraps to 01:00:00.
	        date.setTimeZone(TimeZone.getTimeZone("GMT+0"));
	        Date d = new Date(timeInSecond * 1000);
	        date.format(d);
	        timeString = date.format(d);
		}catch(Exception e){
			e.printStackTrace();
		}
	    return timeString;
	}

	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的时间转为时间戳
	 */
	public static long parseDateTimeMillis(String dateTime){
		// Parsed in the default time zone; text that does not parse gives 0.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millis = 0;
		try {
			millis = format.parse(dateTime).getTime();
		} catch (ParseException e) {
		}
		return millis;
	}
	
	public static String getDateAfterDays(int days){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// A negative day count moves the date backward.
		Calendar c = Calendar.getInstance();
		// add 超过年末时进位到下一年
		c.add(Calendar.DAY_OF_YEAR, days);
		
		return format.format(c.getTime());
	}
	
	
	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的时间转为MM-dd格式的时间
	 */
	public static String toMonthDay(String dateTime){
		// Returns null when parsing fails.
		String monthDay = null;
		try{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = format.parse(dateTime);
			monthDay = new SimpleDateFormat("MM-dd").format(date);
		}catch(Exception e){
			e.printStackTrace();
		}
		return monthDay;
	}
	

}
