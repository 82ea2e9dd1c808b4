/*
 * Maps wheel positions to numbers: position i shows minValue + i, and the count includes both
 * ends.
 */
package com.fenberex.wheelview;

/**
 * The numbers min..max for a WheelView, each shown through a format such as "%02d".
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // For 0..59 this gives 60 items; a max below the min gives zero or fewer.
        return maxValue - minValue + 1;
    }

    public String getItem(int index) {
        int value = minValue + index;
        // With the format "%02d" and a min of 0, index 5 shows "05". A null format prints the
        // plain number.
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
