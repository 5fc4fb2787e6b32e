package com.jalnoren.utils;

import java.util.Calendar;

/**
 * Time helpers.
 */
public class TimeUtil {

    /** The current year by the device clock. */
    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
