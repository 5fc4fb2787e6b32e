/*
 * Stand-in for the MagicView plugin (the little friends' animations over the game), which has
 * no module here: it logs each animation asked for.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

public class MagicViewPlugin extends BasePlugin {

    private static final String TAG = "MagicViewPlugin";

    @Override
    public void start() {
        Log.i(TAG, "started");
    }

    public void gotoLittleFriendsAnimation(int type, String action) {
        Log.i(TAG, "animation " + type + ":" + action);
    }
}
