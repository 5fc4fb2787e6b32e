package com.jalnoren.utils.downloadutils;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed on the device.
 */
public class InstallUtil {

    private static final InstallUtil INSTANCE = new InstallUtil();

    private InstallUtil() {
    }

    public static InstallUtil get() {
        return INSTANCE;
    }

    /** Package names of every installed app, read from the PackageManager on each call. */
    public List<String> getInstalledApps() {
        List<String> names = new ArrayList<>();
        try {
            List<PackageInfo> packages = App.get().getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                names.add(info.packageName);
            }
        } catch (Exception e) {
            // The package service can fail when too many apps are installed; none is known then.
        }
        return names;
    }
}
