/*
 * Checks for an asset by opening it: a path that opens counts as existing, and an IOException
 * counts as missing.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset helpers.
 */
public class AssetsUtil {

    /** Whether the file exists in the app's assets (e.g. "res/img/xx/g/recommend/a.png"). */
    public static boolean checkFileExist(App app, String path) {
        if (app == null || path == null || path.isEmpty()) {
            return false;
        }
        InputStream in = null;
        try {
            in = app.getAssets().open(path);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs whether or not the open succeeded; in stays null when it failed.
            IOUtil.close(in);
        }
    }
}
