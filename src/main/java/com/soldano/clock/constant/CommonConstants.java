/*
 * Debug switches, both fixed true, plus process name and core count defaults.
 */
package com.soldano.clock.constant;

public class CommonConstants {
    public static final boolean IS_DEBUG = true;
    public static final boolean DEV_DEBUG = true;

    public static String PROCESS_NAME = "(unknown)";
    public static int CPU_CORES = 1;
}
