/*
 * Tells whether the device has under 1 GiB of RAM, reading MemTotal once and caching it in a
 * static field; synchronized makes that first read happen once across threads.
 */
package com.soldano.clock.thread;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Physical memory of the device, read once from /proc/meminfo.
 */
public class DevicesUtils {
    private static final long LOW_MEMORY_KBS = 1024 * 1024;
    /**
     * -1 means not yet read; 0 means unknown.
     */
    private static long sPhysicalMemoryKBs = -1;

    public static boolean lowPhysicalMemoryDevices() {
        long kbs = getPhysicalMemoryKBs();
        return kbs > 0 && kbs < LOW_MEMORY_KBS;
    }

    public static synchronized long getPhysicalMemoryKBs() {
        if (sPhysicalMemoryKBs < 0) {
            // Set to 0 before reading, so a failed read is not retried and counts as unknown,
            // which lowPhysicalMemoryDevices treats as not low.
            sPhysicalMemoryKBs = 0;
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // Keeps only the digits: "MemTotal:  3861244 kB" gives 3861244.
                        sPhysicalMemoryKBs = Long.parseLong(line.replaceAll("\\D", ""));
                        break;
                    }
                }
            } catch (Exception e) {
                // unknown: not treated as low memory
            }
        }
        return sPhysicalMemoryKBs;
    }
}
