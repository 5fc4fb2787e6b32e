/*
 * Holds the app's key, channel, package name and version name, fixed at construction and read
 * through getters only.
 */
package com.jalnoren.aiolos.model;

/** The app as the payload describes it. */
public class AppInfo {

    private final String appKey;
    private final String channel;
    private final String packageName;
    private final String versionName;

    /**
     * No argument is checked, so any of the four may be null and its getter then returns null.
     */
    public AppInfo(String appKey, String channel, String packageName, String versionName) {
        this.appKey = appKey;
        this.channel = channel;
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }
}
