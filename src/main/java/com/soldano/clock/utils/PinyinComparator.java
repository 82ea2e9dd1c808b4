/*
 * Orders SortModel items by their sort letters, placing the "@" group before every other and the
 * "#" group after every other.
 */
package com.soldano.clock.utils;

import com.soldano.clock.bean.SortModel;

import java.util.Comparator;

/**
 * 根据拼音首字母排列数据
 *
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if ("@".equals(o1.getSortLetters())
                || "#".equals(o2.getSortLetters())) {
            return -1;
        } else if ("#".equals(o1.getSortLetters())
                || "@".equals(o2.getSortLetters())) {
            return 1;
        } else {
            // All other letters compare by String.compareTo.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
