package com.soldano.clock.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time时间格式化，或者增加减少之类的方法
 *
 */
public class LiTimeUtils {

	/**
	 * 格式化时间到24小时
	 * @param timeinMill  时间
	 * @return HH:mm 24小时格式
	 */
	public static String formateTo24Hour(long timeinMill){
		// Uses the device's default time zone and locale, so the same millis can give different
		// text on other devices.
		SimpleDateFormat simpleDateFormat = new  SimpleDateFormat("HH:mm");
		return simpleDateFormat.format(new Date(timeinMill));
	}
	
	/**
	 * 格式化时间到12小时
	 * @param timeinMill  时间
	 * @return  hh:mm 12小时格式  需要配合getAmOrPm
	 */
	public static String formateTo12Hour(long timeinMill){
		SimpleDateFormat simpleDateFormat = new  SimpleDateFormat("hh:mm");
		return simpleDateFormat.format(new Date(timeinMill));
	}
	
	/**
	 * 根据Mills返回多少个小时
	 * @param intMills    时间差
	 * @return            hour
	 */
	public static int getHour(int intMills){
		// Integer division truncates: 5,400,000 ms gives 1. An int holds at most about 596 hours.
		return intMills/1000/60/60;
	}
	
	/**
	 * 根据Mills返回不足一小时的分钟数
	 * @param intMills  时间差
	 * @return          min
	 */
	public static int getMin(int intMills){
		// 5,400,000 ms is 90 minutes, which gives 30.
		int min=intMills/1000/60;
		return min%60;
	}
	
	public static String getAmOrPm(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Any value other than Calendar.AM means PM.
		if(calendar.get(Calendar.AM_PM) == Calendar.AM)
			return "AM";
		else 
			return "PM";
	}
	
	public static int getAmOrPmInt(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.AM_PM);
	}
	
	
	public static int getDifferOfDays(long mills1, long mills2) {
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTimeInMillis(mills1);
		int temp = nowCalendar.get(Calendar.DAY_OF_YEAR);

		Calendar clockCalendar = Calendar.getInstance();
		clockCalendar.setTimeInMillis(mills2);
		// Across a year end the days of the earlier year are counted too: Jan 1 against Dec 31 of
		// the year before gives 1 + 365 - 365 = 1. Only neighbouring years are handled.
		if (nowCalendar.get(Calendar.YEAR) > clockCalendar.get(Calendar.YEAR))
			temp += clockCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
		if (nowCalendar.get(Calendar.YEAR) < clockCalendar.get(Calendar.YEAR))
			temp -= nowCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
		return temp - clockCalendar.get(Calendar.DAY_OF_YEAR);
	}
	
	public static boolean isCurTimeShow24(Context context){
		return DateFormat.is24HourFormat(context);
	}
	
	public static int parsexxToInt(String str){
		String numStr = str.trim();
		int number = 0;
		for (int i = 0,length=numStr.length(); i < length; i++) {
			// Every character must be a digit, or NumberFormatException is thrown. "12" gives 1*10
			// + 2*1 = 12, and an empty string gives 0.
			double tmp = Integer.parseInt(String.valueOf(numStr.charAt(i)));
			tmp *= Math.pow(10, length - 1 - i);
			number = (int) (number + tmp);
		}
		return number;
	}

}
