/*
 * Stand-in for the Log plugin (the in-app ad log), which has no module here: it logs each line.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

public class LogPlugin extends BasePlugin {

    private static final String TAG = "LogPlugin";

    @Override
    public void start() {
        Log.i(TAG, "started");
    }

    public void addAdLog(String log) {
        Log.i(TAG, "ad log: " + log);
    }
}
