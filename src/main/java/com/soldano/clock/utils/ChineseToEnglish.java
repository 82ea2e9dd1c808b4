/*
 * Turns a string into pinyin one char at a time with one output format; chars pinyin4j cannot
 * spell pass through unchanged.
 */
package com.soldano.clock.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Chinese to pinyin, through pinyin4j.
 */
public class ChineseToEnglish {

    /**
     * Lower-case toneless pinyin of every Chinese character (first reading), other characters
     * kept as they are.
     */
    public static String getPingYin(String src) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so Chinese chars come out as plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            String[] py = null;
            try {
                // Returns null for chars that are not Chinese, so those fall to the else branch.
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Of several readings only the first is used; e.g. "北京A" becomes "beijingA".
            if (py != null && py.length > 0)
                sb.append(py[0]);
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
