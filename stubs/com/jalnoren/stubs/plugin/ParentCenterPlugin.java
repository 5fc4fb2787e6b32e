/*
 * Stand-in for the ParentCenter plugin (the parents' centre), which has no module here: it
 * records what it was asked and whether the centre is showing.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParentCenterPlugin extends BasePlugin {

    private static final String TAG = "ParentCenterPlugin";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean showing;

    @Override
    public void start() {
        showing = false;
        Log.i(TAG, "started");
    }

    /** The game is exiting: the centre is closed. */
    public void exitGameEvents() {
        calls.add("exitGameEvents");
        showing = false;
    }

    public void showParentCenter() {
        calls.add("showParentCenter");
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    /** What the plugin was asked, oldest first. */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
