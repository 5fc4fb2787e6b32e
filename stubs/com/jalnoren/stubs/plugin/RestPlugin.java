/*
 * Stand-in for the Rest plugin (the rest reminder shown to the child), which has no module here:
 * it records each time the reminder is asked for.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RestPlugin extends BasePlugin {

    private static final String TAG = "RestPlugin";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void start() {
        Log.i(TAG, "started");
    }

    public void showRest() {
        calls.add("showRest");
        Log.i(TAG, "rest reminder shown");
    }

    /** What the plugin was asked, oldest first. */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
