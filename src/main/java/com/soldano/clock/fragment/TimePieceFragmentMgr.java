/*
 * Supports a stopwatch screen. It saves and restores the stopwatch state as JSON through
 * TimePieceSPCfg, keeps a newest-first note list capped at eight and persisted to "notes", finds
 * the lowest free nameId, and converts between milliseconds and minutes with seconds. The static
 * state methods take their own Context. addNote needs the Context constructor.
 */
package com.soldano.clock.fragment;

import android.content.Context;

import com.google.gson.Gson;
import com.soldano.clock.bean.NoteBean;
import com.soldano.clock.bean.TimePieceSaveStateBean;
import com.soldano.clock.constant.TimePieceSPCfg;
import com.soldano.clock.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.Collections;

public class TimePieceFragmentMgr {
    public static final String TIMEPIECE_STATE_SAVE_FILE = "timepiece_state_save_file";
    private Context mCxt;

    public TimePieceFragmentMgr(Context context) {
        mCxt = context;
    }

    public TimePieceFragmentMgr() {
    }

    public static void saveTimepieceState(TimePieceSaveStateBean savestate, Context context) {
        TimePieceSPCfg.saveTimepieceState(context, new Gson().toJson(savestate));
    }

    public static TimePieceSaveStateBean getTimepieceState(Context context) {
        String json = TimePieceSPCfg.getTimepieceState(context);
        // A null value means no state was ever saved, so callers must handle a null return.
        if (json == null) {
            return null;
        } else {
            return new Gson().fromJson(json, TimePieceSaveStateBean.class);
        }
    }

    public void addNote(final ArrayList<NoteBean> noteList, NoteBean bean) {
        // Keeps at most eight notes. With eight or more, the last entry (the oldest, since new
        // notes go in front) is dropped before the insert, so a list of eight stays at eight.
        if (noteList.size() >= 8) {
            noteList.remove(noteList.size() - 1);
        }

        noteList.add(0, bean);

        SerializableUtils.inputSerializableFile(noteList, "notes", mCxt);
    }

    /*计算得到最小不连续的nameId
   * */
    public int calcNameId(ArrayList<NoteBean> mNoteList) {
        ArrayList<NoteBean> sortList = new ArrayList<>();
        sortList.addAll(mNoteList);
        // Sorts a copy, so the caller's list order is untouched. The gap search below finds the
        // lowest gap only if this ordering is ascending by nameId.
        Collections.sort(sortList);
        int lastNameId = 0;
        int size = sortList.size();
        for (int i = 0; i < size; i++) {
            //注意有可能存了之后没有给nameId
            if (sortList.get(i).nameId > 0) {
                // The first positive id is above 1, so 1 is free. For example, ids 2 and 3 give 1.
                if (sortList.get(i).nameId > 1 && lastNameId == 0) {
                    return 1;
                }
                // A jump of more than one marks a gap. Ids 1, 2, 4 return 3 at the 4. A duplicate
                // id gives a difference of 0 and the loop goes on.
                int differ = sortList.get(i).nameId - lastNameId;
                if (differ > 1) {
                    return lastNameId + 1;
                }
                lastNameId = sortList.get(i).nameId;
            }


        }
        // With no gap, the next id after the highest is used. Ids 1, 2, 3 give 4, and an empty
        // list gives 1.
        return lastNameId + 1;
    }

    /*
    * 由毫秒数得到分钟和秒
    * */
    public int[] getMinAndSec(int allCalculatedTime) {
        int minAndSec[] = new int[2];
        if (allCalculatedTime == 0) {
            minAndSec[0] = 0;
            minAndSec[1] = 0;
            return minAndSec;
        }
        // For example, 125000 ms gives 2 minutes, and 125000 / 1000 % 60 gives 5 seconds. Any
        // leftover milliseconds are dropped.
        int min = allCalculatedTime / (60 * 1000);

        int sec = allCalculatedTime / 1000 % 60;
        minAndSec[0] = min;
        minAndSec[1] = sec;
        return minAndSec;
    }

    /*
   * 需要计算得到当前已经走到的时间作为背景的
   * */
    public int getCurTime(int curMin, int curSec) {
        // Inverse of getMinAndSec, dropping milliseconds: 2 minutes and 5 seconds give 125000. The
        // int result overflows beyond about 35791 minutes.
        return (curMin * 60 + curSec) * 1000;
    }
}
