package com.jalnoren.aiolos.util;

/**
 * Clock of the SDK: every time it records or compares is wall-clock time in milliseconds.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /** Milliseconds since the epoch; the session clock of EventLogUploader. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Milliseconds since the epoch; the time stamp of records, timed events and modules. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
