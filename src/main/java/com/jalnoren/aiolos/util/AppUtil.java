package com.jalnoren.aiolos.util;

import android.content.Context;

/**
 * The app's launch and foreground state as the SDK sees it.
 */
public class AppUtil {

    /** Start type of the running launch: -1 until {@link #isNewLaunch} decides it. */
    public static int startFlag = -1;
    /** The first launch after install. */
    public static final int START_FIRST = 1;
    /** Any later launch. */
    public static final int START_AGAIN = 2;
    /** Activities of the app now started; counted by the SDK's lifecycle callbacks. */
    public static int startedActivities;

    private AppUtil() {
    }

    /** Whether an activity of the app is started (visible). */
    public static boolean isForeground(Context context) {
        return startedActivities > 0;
    }

    /**
     * True once per launch (until startFlag is reset to -1): decides the start type, first launch
     * when none was ever stored, and stores it.
     */
    public static boolean isNewLaunch(Context context) {
        if (startFlag != -1) {
            return false;
        }
        long stored = PrefsUtil.getLong(context, PrefsUtil.startTypeKey, -1);
        startFlag = stored == -1 ? START_FIRST : START_AGAIN;
        PrefsUtil.putLong(context, PrefsUtil.startTypeKey, startFlag);
        return true;
    }

    /** The start type of this launch, or the stored one before it is decided. */
    public static int getStartType(Context context) {
        if (startFlag != -1) {
            return startFlag;
        }
        return (int) PrefsUtil.getLong(context, PrefsUtil.startTypeKey, -1);
    }
}
