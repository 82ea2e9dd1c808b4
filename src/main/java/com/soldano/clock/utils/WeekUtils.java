/*
 * Builds a short text describing which weekdays an alarm repeats on, from a boolean array indexed
 * like the weeks_array resource. A run of at least four consecutive selected days is shown as a
 * range, with the other days named one by one. All seven gives the everyday text and none gives
 * the one-time text.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.soldano.clock.R;

/**
 * 周（列表那种）的计算
 *
 */
public class WeekUtils {

    /**
     * Separator appended after each day name; getWeekDescribe strips one trailing copy.
     */
    public static String sign = " ";

    /**
     * 不连续
     * 每天 周一至周五
     * 周六，周日
     * 周X
     */
    public static String getWeekDescribe(Context context, boolean[] weeks, StringBuffer stringBuffer) {
        String str = null;
        String[] strings = context.getResources().getStringArray(R.array.weeks_array);
        String strEveryDay = context.getString(R.string.abbr_everyday);
        String onlyOneTime = context.getString(R.string.only_one_time);
        String strTo = context.getString(R.string.to);
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i]) {
                //连续了多少
                int temp = 1;
                for (int j = i + 1; j < weeks.length; j++) {
                    if (weeks[j]) {
                        temp++;
                    } else {
                        break;
                    }
                }
                // Example: with Monday to Friday selected at indexes 0 to 4, temp is 5, so the
                // text becomes the first name, the to text, then the fifth name.
                if (temp >= 4) {
                    str = calculateString(weeks, strings, strEveryDay, stringBuffer, strTo, i, temp, weeks.length);
                    // Skips past the run; the index right after it is unselected, so no day is
                    // missed.
                    i = i + temp;
                }
            }
        }
        if (str == null) {
            str = readString(weeks, stringBuffer, strings,onlyOneTime);
        }
        if (str.endsWith(sign))
            return str.substring(0, str.length() - 1);
        return str;
    }

    private static String readString(boolean[] weeks, StringBuffer stringBuffer, String[] strings,String onlyOneTime) {
        String str;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i])
                stringBuffer.append(strings[i] + sign);
        }
        // The caller's buffer is tested, so any text it already held counts as content and
        // suppresses the one-time text.
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            str = onlyOneTime;
        } else {
            str = stringBuffer.toString();
        }
        return str;
    }

    private static String calculateString(boolean[] weeks, String[] strings, String strEveryDay, StringBuffer stringBuffer, String strTo, int begin, int count, int length) {
        String str;
        if (count == 7) {
            str = strEveryDay;
        } else {
            for (int i = 0; i < length; i++) {
                // Selected days before and after the run are still added one by one, in index
                // order around the range.
                if (i == begin) {
                    stringBuffer.append(strings[begin] + strTo + strings[begin + count - 1] + sign);
                } else if (i > begin && i <= begin + count - 1) {
                } else {
                    if (weeks[i]) {
                        stringBuffer.append(strings[i] + sign);
                    }
                }
            }
            str = stringBuffer.toString();
        }
        return str;
    }
}
