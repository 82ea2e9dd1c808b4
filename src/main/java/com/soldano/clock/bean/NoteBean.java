/*
 * Serializable note record whose natural order sorts by nameId ascending, then by addTime
 * ascending.
 */
package com.soldano.clock.bean;

import java.io.Serializable;

public class NoteBean implements Serializable ,Comparable<NoteBean>{

    public String name;
    public String src;
    public int defultId;
    public boolean isDefult;
    /**
     * 排序序号
     */
    public int nameId = 0;
    public int time;
    public long addTime = 0;// 添加时间

    /**
     * Ties on nameId fall back to addTime: notes with nameId 2 and 2 order by addTime, while
     * nameIds 1 and 3 give -2, placing 1 first.
     */
    @Override
    public int compareTo(NoteBean another) {
        if (another.nameId-this.nameId == 0)
            return Long.compare(this.addTime, another.addTime);
        return this.nameId - another.nameId;    //升序排列
    }

}
