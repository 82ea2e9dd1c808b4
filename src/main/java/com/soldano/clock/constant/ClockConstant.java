/*
 * Shared string keys for intent extras, broadcast actions, file names and a link, plus default
 * image names and durations for the built-in notes.
 */
package com.soldano.clock.constant;

public class ClockConstant {
    public static final String EXTRE_START_FORM_APP = "start_from_app";
    public static final String EXTRE_START_FORM_BOOT = "start_from_boot";
    public static final String ACTION_TIMEPIECE_START = "action_timepiece_start";
    public static final String ACTION_TIMEPIECE_PAUSE = "action_timepiece_pause";
    public static final String ACTION_TIMEPIECE_RESTART = "action_timepiece_restart";
    public static final String ACTION_TIMEPIECE_STOP = "action_timepiece_stop";
    public static final String ACTION_TIMEPIECE_ASK_TIME = "action_timepiece_ask_time";
    public static final String ACTION_TIMEPIECE_ADDTIME = "action_timepiece_add_time";
    public static final String TIMEPIECE_TIME_FILE = "timepiece_time";
    public static final String ACTION_DIAMISS_ALARM = "ido_clock_dismiss_alarm";
    public static final String ADDED_CITY_FILE = "added.city";
    public static final String ACTION_CLOSE_CLOCK = "action_close_clock";
    public static final String NOTES = "notes";

    /**
     * Parallel to notesTime: index i here matches index i there, so both arrays must keep the same
     * length and order.
     */
    public static String[] notesImgSrc = new String[]{"fitness_normal", "siesta_normal", "facial_normal", "soup_normal"};
    /**
     * Durations in milliseconds: 30 * 60 * 1000 = 1,800,000 ms is 30 minutes; the third entry is
     * 15 minutes and the fourth 60.
     */
    public static int[] notesTime = new int[]{30 * 60 * 1000, 30 * 60 * 1000, 15 * 60 * 1000, 60 * 60 * 1000};
    public static final String START_ACTION = "start_action";
    public static final String START_STOP_WATCH = "start_stopwatch";
    public static final String START_TIMEPIECE = "start_timepiece";
    public static final String TODAY_LOOK_URL = "http://link.example/today";
    public static final String ACTION_CLOCK_TIMEUP = "com.zenvivel.clock.timeup";
}
