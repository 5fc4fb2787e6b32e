/*
 * Stand-in for the MagicView plugin (the little friends' animations over the game), which has
 * no module here: it records each animation asked for and keeps the last one.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MagicViewPlugin extends BasePlugin {

    private static final String TAG = "MagicViewPlugin";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private String currentAnimation;

    @Override
    public void start() {
        currentAnimation = null;
        Log.i(TAG, "started");
    }

    public void gotoLittleFriendsAnimation(int type, String action) {
        currentAnimation = type + ":" + action;
        calls.add("gotoLittleFriendsAnimation:" + currentAnimation);
        Log.i(TAG, "animation " + currentAnimation);
    }

    /** The last animation as "type:action", or null. */
    public String getCurrentAnimation() {
        return currentAnimation;
    }

    /** What the plugin was asked, oldest first. */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
