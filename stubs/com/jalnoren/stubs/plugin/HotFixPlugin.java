/*
 * Stand-in for the HotFix plugin (game patches), which has no module here. The patch folder is
 * "patch" in the app's files folder; a request for hot-fix info is recorded and counted.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotFixPlugin extends BasePlugin {

    private static final String TAG = "HotFixPlugin";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private File patchDir;
    private int requestCount;

    @Override
    public void start() {
        patchDir = new File(App.get().getFilesDir(), "patch");
        Log.i(TAG, "started, patch folder " + patchDir + (patchDir.isDirectory() ? "" : " (none yet)"));
    }

    /** The game patch folder, or "" when there is no patch. */
    public String getGamePatchPath() {
        calls.add("getGamePatchPath");
        return patchDir != null && patchDir.isDirectory() ? patchDir.getAbsolutePath() : "";
    }

    public void startRequestServiceHotFixInfo() {
        calls.add("startRequestServiceHotFixInfo");
        requestCount++;
        Log.i(TAG, "hot-fix info requested (" + requestCount + ")");
    }

    public int getRequestCount() {
        return requestCount;
    }

    /** What the plugin was asked, oldest first. */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
