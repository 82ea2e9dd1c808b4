/*
 * Holds one note's fields and sorts notes by nameId ascending; notes that share a nameId are
 * ordered by addTime, oldest first.
 */
package com.zenvivel.dtclock.bean;

import java.io.Serializable;

public class NoteBean implements Serializable, Comparable<NoteBean> {
    /**
     * 类型号
     */
    public int nameId = 0;
    public long addTime = 0;
    public String name;
    public int defultId;
    /**
     * 保存的文件地址
     */
    public String src;
    /**
     * 时长
     */
    public int time;

    public boolean isDefult;

    @Override
    public int compareTo(NoteBean another) {
        // A zero difference means the nameId values are equal, so addTime breaks the tie, compared
        // with Long.compare rather than by subtracting two longs.
        if (another.nameId - this.nameId == 0) {
            return Long.compare(this.addTime, another.addTime);
        } else {
            return this.nameId - another.nameId;
        }
    }
}
