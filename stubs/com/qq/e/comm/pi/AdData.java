// Stand-in for the GDT ad SDK (com.qq.e): data bound to a loaded ad.
package com.qq.e.comm.pi;

/**
 * What a loaded ad carries: its pattern type (2 is a video ad) and typed properties.
 */
public interface AdData {

    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    /** Property type of a video ad's player. */
    interface VideoPlayer {
    }
}
