package com.jalnoren.managers;

import com.jalnoren.utils.downloadutils.InstallUtil;

/**
 * Facts about the device that the statistics report.
 */
public class DeviceInfoManager {

    /** Package prefix of the maker's apps. */
    private static final String MAKER_PREFIX = "com.jalnoren.";

    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager get() {
        return INSTANCE;
    }

    /** How many of the maker's apps are installed, this one included. */
    public int countJalnorenApps() {
        int count = 0;
        for (String packageName : InstallUtil.get().getInstalledApps()) {
            if (packageName != null && packageName.startsWith(MAKER_PREFIX)) {
                count++;
            }
        }
        return count;
    }

    /** "单应用" when this is the only installed app of the maker, "多应用" otherwise. */
    public String isOnlyOneJalnorenAppStr() {
        return countJalnorenApps() <= 1 ? "单应用" : "多应用";
    }
}
