/*
 * Filters typed text with one regex over Unicode classes; null gives an empty string.
 */
package com.soldano.clock.utils;

public class LiStringUtil {

    /**
     * Strips punctuation and symbols (emoji included) from typed names; letters, digits and
     * spaces stay.
     */
    public static String stringFilter(String str) {
        if (str == null)
            return "";
        return str.replaceAll("[\\p{P}\\p{S}]", "");
    }
}
