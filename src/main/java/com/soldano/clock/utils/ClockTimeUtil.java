/*
 * Time helpers for an alarm clock, built on the default-zone java.util.Calendar. Several formats
 * share units: a "progress" is minutes since midnight or within a half day, and day arrays are
 * indexed 0 = Monday to 6 = Sunday. The index comes from (DAY_OF_WEEK + 5) % 7, which maps
 * Calendar's Sunday = 1 to 6 and Monday = 2 to 0. Converters turn these values into strings,
 * today's epoch millis or the next half-hour default. Two methods show a toast with the time left
 * until an alarm.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.widget.Toast;

import com.soldano.clock.R;
import com.soldano.clock.bean.ClockBean;

import java.util.Calendar;
import java.util.TimeZone;

public class ClockTimeUtil {

	/**
	 * Parses "HH:mm" into minutes since midnight, e.g. "07:30" → "7" → 7*60+30 = 450. Any
	 * exception is caught and the sum so far is returned. A one-character hour such as "0:15"
	 * throws at charAt(1) before anything is added, giving 0.
	 */
	public static int getProgress(String time) {
		int progress = 0;
		try {
			String[] times = time.split(":");
			if (times[0].startsWith("0")) {
				times[0] = String.valueOf(times[0].charAt(1));
			}
			progress += Integer.valueOf(times[0].trim()) * 60;
			progress += Integer.valueOf(times[1].trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progress;
	}

	/**
	 * ZONE_OFFSET is the raw offset without daylight saving; the integer division truncates to
	 * whole hours, so +5:30 (19800000 ms) gives 5.
	 */
	public static int turnHour2Int(TimeZone tz) {
		Calendar mCalendar = Calendar.getInstance(tz);
		int zoneOffset = mCalendar.get(Calendar.ZONE_OFFSET) / 3600 / 1000;
		return zoneOffset;
	}

    public static int turnHour2Int(String tz) {
        int zoneOffset;
        // A null or empty ID falls back to the device zone; an ID TimeZone does not recognise
        // resolves to GMT and gives 0.
        if (StringUtil.isEmpty(tz)){
            Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
            zoneOffset = mCalendar.get(Calendar.ZONE_OFFSET) / 3600 / 1000;
        }else {
            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
            zoneOffset = mCalendar.get(Calendar.ZONE_OFFSET) / 3600 / 1000;
        }
        return zoneOffset;
    }

	/**
	 * Input is in tenths of a second, e.g. 1234 → min 2, sel 34, s 3, tenth 4 → "02:03.4".
	 */
	public static String formateToMSEL(int progress) {
		StringBuffer sb = new StringBuffer();
		int min = progress / 60 / 10;
		if (min < 10) {
			sb.append("0" + min);
		} else {
			sb.append(min);
		}
		sb.append(":");
		int sel = (progress - min * 60 * 10);
		int s = sel / 10;
		if (s < 10) {
			sb.append("0" + s);
		} else {
			sb.append(s);
		}
		sb.append(".");
		sb.append(sel % 10);
		return sb.toString();
	}


	/**
	 * Input is seconds, e.g. 125 → "02:05"; minutes are not capped, so 6000 → "100:00".
	 */
	public static String tranferProgressTommss(int time) {
		int minute = time / 60;
		int second = time % 60;
		return String.format("%1$02d:%2$02d" , minute , second);
	}
	
	public static String getCurTime(int hour, int min) {
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append("0" + hour);
		} else {
			sb.append(hour);
		}
		sb.append(":");
		if (min < 10) {
			sb.append("0" + min);
		} else {
			sb.append(min);
		}
		return sb.toString();
	}
	
	/**
	 * ampm 1 shifts the half-day progress by 12 hours, e.g. (1, 90) → 13:30; any ampm other than 0
	 * or 1 leaves the hour at 0.
	 */
	public static String getTimeString(Context context, int ampm, int progress) {
		int hour = 0;
		int min;
		if(ampm == 0) {
			hour = progress/60;
		}else if(ampm == 1) {
			hour = progress/60 + 12;
		}
		min = progress%60;
		return LiTimeUtils.formateTo24Hour(getTimeInMillis(hour, min));
	}
	
	public static long getTimeMillis(int ampm, int progress) {
		int hour = 0;
		int min;
		if(ampm == 0) {
			hour = progress/60;
		}else if(ampm == 1) {
			hour = progress/60 + 12;
		}
		min = progress%60;
		return getTimeInMillis(hour, min);
	}
	
	/**
	 * Keeps today's date and the current MILLISECOND field; the lenient Calendar rolls hours above
	 * 23 into the following day.
	 */
	public static long getTimeInMillis(int hour, int min) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static int getIdOfMillis() {
		int id = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// Combines the current time as -hour*3600000 + min*60000 + sec*1000, e.g. 10:05:30 →
		// -36000000 + 300000 + 30000 = -35670000.
		id += (-hour)*60*60*1000 + min*60*1000 + second*1000;
		return id;
	}

	public static int getCurDayOfWeek() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Uses Calendar's numbering (Sunday = 1 … Saturday = 7), not the Monday-first index of the
		// day arrays.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		return weekday;
	}
	
	/**
	 * Expects seven flags, Monday first, and picks the wording by how many are set. Zero gives a
	 * one-time label, one a full day name and two to five abbreviations joined by abbr_sign. Six
	 * names the single missing day and seven gives "every day".
	 */
	public static String getWeekText(Context context, boolean[] mWeek) {
		StringBuffer buffer = new StringBuffer();
		int num = 0;
		boolean hadSelect = false;
		for(int i=0; i<mWeek.length; i++) {
			if(mWeek[i]) {
				num++;
			}
		}
		
		switch (num) {
		case 0:
			buffer.append(context.getString(R.string.only_one_time));
			break;
		case 1:
			if(mWeek[0]) {
				buffer.append(context.getString(R.string.monday));
			}
			if(mWeek[1]) {
				buffer.append(context.getString(R.string.tuseday));
			}
			if(mWeek[2]) {
				buffer.append(context.getString(R.string.wednesday));
			}
			if(mWeek[3]) {
				buffer.append(context.getString(R.string.thursday));
			}
			if(mWeek[4]) {
				buffer.append(context.getString(R.string.friday));
			}
			if(mWeek[5]) {
				buffer.append(context.getString(R.string.saturday));
			}
			if(mWeek[6]) {
				buffer.append(context.getString(R.string.weekday));
			}
			break;
		// With n days selected, the last n-1 days prepend the separator without checking
		// hadSelect, because at least one earlier day must already be written; e.g. for two days,
		// Sunday can never come first.
		case 2:
			if(mWeek[0]) {
				buffer.append(context.getString(R.string.abbr_monday));
				hadSelect = true;
			}
			if(mWeek[1]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_tuseday));
				}else {
					buffer.append(context.getString(R.string.abbr_tuseday));
				}
				hadSelect = true;
			}
			if(mWeek[2]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_wednesday));
				}else {
					buffer.append(context.getString(R.string.abbr_wednesday));
				}
				hadSelect = true;
			}
			if(mWeek[3]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_thursday));
				}else {
					buffer.append(context.getString(R.string.abbr_thursday));
				}
				hadSelect = true;
			}
			if(mWeek[4]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_friday));
				}else {
					buffer.append(context.getString(R.string.abbr_friday));
				}
				hadSelect = true;
			}
			if(mWeek[5]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_saturday));
				}else {
					buffer.append(context.getString(R.string.abbr_saturday));
				}
			}
			if(mWeek[6]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_weekday));
			}
			break;
		case 3:
			if(mWeek[0]) {
				buffer.append(context.getString(R.string.abbr_monday));
				hadSelect = true;
			}
			if(mWeek[1]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_tuseday));
				}else {
					buffer.append(context.getString(R.string.abbr_tuseday));
				}
				hadSelect = true;
			}
			if(mWeek[2]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_wednesday));
				}else {
					buffer.append(context.getString(R.string.abbr_wednesday));
				}
				hadSelect = true;
			}
			if(mWeek[3]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_thursday));
				}else {
					buffer.append(context.getString(R.string.abbr_thursday));
				}
				hadSelect = true;
			}
			if(mWeek[4]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_friday));
				}else {
					buffer.append(context.getString(R.string.abbr_friday));
				}
			}
			if(mWeek[5]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_saturday));
			}
			if(mWeek[6]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_weekday));
			}
			break;
		case 4:
			if(mWeek[0]) {
				buffer.append(context.getString(R.string.abbr_monday));
				hadSelect = true;
			}
			if(mWeek[1]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_tuseday));
				}else {
					buffer.append(context.getString(R.string.abbr_tuseday));
				}
				hadSelect = true;
			}
			if(mWeek[2]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_wednesday));
				}else {
					buffer.append(context.getString(R.string.abbr_wednesday));
				}
				hadSelect = true;
			}
			if(mWeek[3]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_thursday));
				}else {
					buffer.append(context.getString(R.string.abbr_thursday));
				}
			}
			if(mWeek[4]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_friday));
			}
			if(mWeek[5]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_saturday));
			}
			if(mWeek[6]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_weekday));
			}
			break;
		case 5:
			if(mWeek[0]) {
				buffer.append(context.getString(R.string.abbr_monday));
				hadSelect = true;
			}
			if(mWeek[1]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_tuseday));
				}else {
					buffer.append(context.getString(R.string.abbr_tuseday));
				}
				hadSelect = true;
			}
			if(mWeek[2]) {
				if(hadSelect) {
					buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_wednesday));
				}else {
					buffer.append(context.getString(R.string.abbr_wednesday));
				}
			}
			if(mWeek[3]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_thursday));
			}
			if(mWeek[4]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_friday));
			}
			if(mWeek[5]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_saturday));
			}
			if(mWeek[6]) {
				buffer.append(context.getString(R.string.abbr_sign)+context.getString(R.string.abbr_weekday));
			}
			break;
		case 6:
			// The first unset flag names the missing day, e.g. all but Wednesday →
			// abbr_no_wednesday; a missing Monday gives the Tuesday-to-Sunday text.
			if(!mWeek[0]) {
				buffer.append(context.getString(R.string.abbr_tuseday_to_weekday));
			}else if(!mWeek[1]) {
				buffer.append(context.getString(R.string.abbr_no_tuseday));
			}else if(!mWeek[2]) {
				buffer.append(context.getString(R.string.abbr_no_wednesday));
			}else if(!mWeek[3]) {
				buffer.append(context.getString(R.string.abbr_no_thursday));
			}else if(!mWeek[4]) {
				buffer.append(context.getString(R.string.abbr_no_friday));
			}else if(!mWeek[5]) {
				buffer.append(context.getString(R.string.abbr_no_saturday));
			}else if(!mWeek[6]) {
				buffer.append(context.getString(R.string.abbr_monday_to_saturday));
			}
			break;

		case 7:
			buffer.append(context.getString(R.string.abbr_everyday));
			break;
		}
		
		return buffer.toString();
	}
	
	/**
	 * Truncates to the start of the minute, e.g. 14:05:42.300 → 14:05:00.000 today.
	 */
	public static long getMsOfMin(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Returns the next half hour as minutes since midnight: 14:10 → 14:30 = 870, 14:30 → 15:00 =
	 * 900, 23:45 → 0:00 = 0.
	 */
	public static int getDefultClockId() {
		int sum = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		if(min >= 30) {
			min = 0;
			hour++;
			hour = hour%24;
		}else if(min < 30 && min >= 0) {
			min = 30;
		}
		sum += hour*60 + min;
		return sum;
	}

	/**
	 * Rounds like getDefultClockId, except that a time already on :00 or :30 is kept as it is.
	 * After 23:30 the hour becomes 24, which the calendar rolls over to tomorrow's midnight.
	 */
	public static long getDefultClockTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		// 14:45 → 15:00 and 14:10 → 14:30, both as epoch millis for today.
		if(min > 30) {
			min = 0;
			hour++;
		}else if(min < 30 && min > 0) {
			min = 30;
		}
		return getTimeInMillis(hour, min);
	}

	/**
	 * Rounds the hour up the way getDefultClockId does, then reads Calendar.AM_PM (0 = AM, 1 =
	 * PM), e.g. 11:40 → hour 12 → 1.
	 */
	public static int getDefultAmOrPm() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		if(min >= 30) {
			hour++;
			hour = hour%24;
		}else if(min < 30 && min >= 0) {
			min = 30;
		}
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		return calendar.get(Calendar.AM_PM);
	}

	public static int getCurMin() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Same unit as getProgress: 0 to 1439.
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}
	
	public static int calcAmOrPm(int hour) {
		// Produces the 0/1 ampm flag that getTimeString and getTimeMillis read.
		return hour >= 12 ? 1 : 0;
	}
	
	public static int getMinute(int ampm, int hour) {
		// The second argument is treated as minutes within the half day; a non-zero ampm adds 720,
		// e.g. (1, 90) → 810.
		return ampm == 0? hour : hour + 12*60;
	}
	
	public static void ToastTime(Context context, boolean[] week, long time) {
		int timeHour, timeMinute;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int curWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int isLaterWeek = 8;
		// isLaterWeek starts at 8, meaning no day is selected; it ends as the smallest number of
		// days from today to a selected day, with 0 when today is selected. E.g. on Wednesday,
		// Monday selected: (0 - 2 + 7) % 7 = 5.
		for(int i=0; i<week.length; i++) {
			if(week[i]) {
				//距离最近一个选中日的天数
				int len = ((i - (curWeek + 5) % 7) + 7) % 7;
				isLaterWeek = Math.min(len, isLaterWeek);
			}
		}
		calendar.setTimeInMillis(time - System.currentTimeMillis());
		// The time left is cast to int, which holds differences up to about 24.8 days.
		timeHour = LiTimeUtils.getHour((int)(time - System.currentTimeMillis()));
		timeMinute = LiTimeUtils.getMin((int)(time - System.currentTimeMillis()));
		String text;
		// With no selected day, or today as the nearest one, only hours and minutes are shown, and
		// hours are dropped when zero; otherwise days are included.
		if(isLaterWeek == 8 || isLaterWeek == 0) {
			if(timeHour > 0) {
				text = context.getString(R.string.alarm_latter_h, timeHour, timeMinute);
			}else  {
				text = context.getString(R.string.alarm_latter_m, timeMinute);
			}
		}else {
			text = context.getString(R.string.alarm_latter_d, isLaterWeek, timeHour, timeMinute);
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void toastTime(Context context, ClockBean item, String[] weeks) {
		boolean[] pattern = item.period;
		int delayWeek = 8;
		Calendar calendar = Calendar.getInstance();
		int curWeek  = calendar.get(Calendar.DAY_OF_WEEK);
		for (int i = 0; i < pattern.length; i++) {
			if(pattern[i]) {
				// Today maps to 0 and is replaced with 8, so only later days count, and delayWeek
				// is never 0 afterwards.
				int temp = ((i - (curWeek + 5) % 7) + 7) % 7;
				if(temp <= 0) {
					temp = 8;
				}
				delayWeek = Math.min(temp, delayWeek);
			}
		}
		if(delayWeek != 8 && delayWeek != 0) {
			// (delayWeek + curWeek + 5) % 7 turns the offset back into a Monday-first index into
			// weeks, e.g. Wednesday + 5 → (5 + 9) % 7 = 0, Monday.
			Toast.makeText(context, context.getString(R.string.close_remind_target_time, weeks[(delayWeek + curWeek + 5) % 7], item.getSetHour(), item.getSetMin()), Toast.LENGTH_SHORT).show();
		}
	}

	
}
