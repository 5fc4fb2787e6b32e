/*
 * Builds the app's description once, in init, from the given key and channel plus the package name
 * and the version name read from the package manager. getAppInfo hands out that same object, and
 * gives null before init.
 */
package com.jalnoren.aiolos.tracking;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalnoren.aiolos.model.AppInfo;

/** Gives the app's description to the upload. */
public class AppInfoProvider {

    private static final AppInfoProvider instance = new AppInfoProvider();
    private AppInfo appInfo;

    private AppInfoProvider() {
    }

    public static AppInfoProvider getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, String channel) {
        String versionName = "";
        // A package that can't be found leaves the version name empty instead of failing init.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appInfo = new AppInfo(appKey, channel, context.getPackageName(), versionName);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
