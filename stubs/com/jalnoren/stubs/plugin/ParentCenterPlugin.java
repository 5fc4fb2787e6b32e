/*
 * Stand-in for the ParentCenter plugin (the parents' centre), which has no module here: it logs
 * what it was asked.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

public class ParentCenterPlugin extends BasePlugin {

    private static final String TAG = "ParentCenterPlugin";

    @Override
    public void start() {
        Log.i(TAG, "started");
    }

    /** The game is exiting: the centre is closed. */
    public void exitGameEvents() {
        Log.i(TAG, "game exiting, centre closed");
    }

    public void showParentCenter() {
        Log.i(TAG, "centre shown");
    }
}
