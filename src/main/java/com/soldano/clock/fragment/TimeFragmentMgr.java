/*
 * Supports a list of world-city clocks by removing entries and by turning time comparisons into
 * localized labels. deletClockItem removes one entry and writes the whole remaining list to a
 * serialized file. getDayDiffer and getHourDiffer each pick a string resource from the sign and
 * size of a difference. Every method reads through mCxt, so the instance must be built with the
 * Context constructor; the no-argument constructor leaves mCxt null.
 */
package com.soldano.clock.fragment;

import android.content.Context;

import com.soldano.clock.R;
import com.soldano.clock.bean.SortModel;
import com.soldano.clock.utils.LiTimeUtils;
import com.soldano.clock.utils.SerializableUtils;

import java.util.ArrayList;

public class TimeFragmentMgr {
    private Context mCxt;

    public TimeFragmentMgr() {

    }

    public TimeFragmentMgr(Context context) {
        mCxt = context;
    }

    /**
     * Removes the entry by index and writes the shortened list to "added.city", so the file
     * matches the caller's list after the call. Returns the removed entry.
     */
    public SortModel deletClockItem(ArrayList<SortModel> listResult, int position) {
        SortModel deletBean = listResult.remove(position);
        SerializableUtils.inputSerializableFile(listResult, "added.city", mCxt);
        return deletBean;
    }


    /**
     *得到时间比对得到的显示字串
     */
    public String getDayDiffer(long time1, long time2) {
        // time2 (the city's time) against time1 (now here): a city already on the next day is ahead.
        int differOfDays = LiTimeUtils.getDifferOfDays(time2, time1);
        if (differOfDays == 0) {
            return mCxt.getString(R.string.today);
        } else if (differOfDays < 0) {
            return mCxt.getString(R.string.yesterday);
        } else if (differOfDays > 0) {
            return mCxt.getString(R.string.tomorrow);
        }
        return "";
    }

    public String getHourDiffer(int mySort, int scanSort) {
        // The sign of the difference picks the direction and its size picks singular or plural.
        // For example, 8 and 5 give 3 and faster_to_our_s with 3, 4 and 5 give -1 and
        // slowish_to_our with 1, and equal values give together.
        int differHours = mySort - scanSort;
        if (differHours == 1) {
            return mCxt.getString(R.string.faster_to_our, Math.abs(differHours));
        } else if (differHours == -1) {
            return mCxt.getString(R.string.slowish_to_our, Math.abs(differHours));
        } else if (differHours < -1) {
            return mCxt.getString(R.string.slowish_to_our_s, Math.abs(differHours));
        } else if (differHours > 1) {
            return mCxt.getString(R.string.faster_to_our_s, Math.abs(differHours));
        } else {
            return mCxt.getString(R.string.together);
        }
    }

}
