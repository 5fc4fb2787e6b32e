package com.jalnoren.utils;

import android.util.Log;

/**
 * The app's log: thin wrappers over android.util.Log with the tags the modules use.
 */
public class LogUtil {

    public static final String TAG = "jalnoren";
    /** Tag of the third-party ad and token logs. */
    public static final String TAG_AD = "jalnoren_ad";
    /** Tag of the interstitial logs. */
    public static final String TAG_INTER = "jalnoren_inter";
    /** Tag of the temporary (debug trace) logs. */
    public static final String TAG_T = "jalnoren_t";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void t(String msg) {
        Log.d(TAG_T, String.valueOf(msg));
    }

    public static void inter(String msg) {
        Log.i(TAG_INTER, String.valueOf(msg));
    }

    /**
     * Ad log at the given android.util.Log priority (2 VERBOSE ... 6 ERROR); values out of that
     * range are clamped.
     */
    public static void ad(String msg, int level) {
        int priority = Math.max(Log.VERBOSE, Math.min(Log.ERROR, level));
        Log.println(priority, TAG_AD, String.valueOf(msg));
    }
}
