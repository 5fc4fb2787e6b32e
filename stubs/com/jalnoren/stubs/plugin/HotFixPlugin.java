/*
 * Stand-in for the HotFix plugin (game patches), which has no module here. The patch folder is
 * "patch" in the app's files folder; a request for hot-fix info is logged.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;

import java.io.File;

public class HotFixPlugin extends BasePlugin {

    private static final String TAG = "HotFixPlugin";

    private File patchDir;

    @Override
    public void start() {
        patchDir = new File(App.get().getFilesDir(), "patch");
        Log.i(TAG, "started, patch folder " + patchDir + (patchDir.isDirectory() ? "" : " (none yet)"));
    }

    /** The game patch folder, or "" when there is no patch. */
    public String getGamePatchPath() {
        return patchDir != null && patchDir.isDirectory() ? patchDir.getAbsolutePath() : "";
    }

    public void startRequestServiceHotFixInfo() {
        Log.i(TAG, "hot-fix info requested");
    }
}
