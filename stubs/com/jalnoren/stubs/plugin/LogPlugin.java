/*
 * Stand-in for the Log plugin (the in-app ad log), which has no module here: it logs each line
 * and keeps it.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogPlugin extends BasePlugin {

    private static final String TAG = "LogPlugin";

    private final List<String> adLogs = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void start() {
        adLogs.clear();
        Log.i(TAG, "started");
    }

    public void addAdLog(String log) {
        Log.i(TAG, "ad log: " + log);
        adLogs.add(log);
    }

    /** The ad log lines, oldest first. */
    public List<String> getAdLogs() {
        return new ArrayList<>(adLogs);
    }
}
