package com.vallelia.news.splashlibrary.util;

/**
 * Switches of the splash library.
 */
public class Constant {

    /** Turns on request logging and the ad SDKs' debug mode. */
    public static final boolean DEBUG = false;
}
