package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.io.File;

/**
 * The app's folders, all under App's files dir.
 */
public class PathUtil {

    /** Root of the self-ad data: relative paths such as "/bb_data/..." are appended to it. */
    public static String getSelfPath() {
        return App.get().getFilesDir().getPath();
    }

    public static String getApkDir() {
        File dir = new File(App.get().getFilesDir(), "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** Where the APK of the given package is downloaded to. */
    public static String getApkPath(String packageName) {
        return getApkDir() + File.separator + packageName + ".apk";
    }
}
