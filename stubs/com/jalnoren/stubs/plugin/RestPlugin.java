/*
 * Stand-in for the Rest plugin (the rest reminder shown to the child), which has no module here:
 * it logs each time the reminder is asked for.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

public class RestPlugin extends BasePlugin {

    private static final String TAG = "RestPlugin";

    @Override
    public void start() {
        Log.i(TAG, "started");
    }

    public void showRest() {
        Log.i(TAG, "rest reminder shown");
    }
}
