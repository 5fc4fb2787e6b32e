package com.jalnoren.aiolos.log;

import android.util.Log;

import com.jalnoren.aiolos.AiolosConfig;

/**
 * The SDK's log: steps in debug mode only, errors (with their code) always.
 */
public class AiolosLog {

    private static final String TAG = "Aiolos";

    private AiolosLog() {
    }

    public static void info(String msg) {
        if (AiolosConfig.getInstance().isDebug()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String code, String msg) {
        Log.e(TAG, code + ": " + msg);
    }
}
