package com.jalnoren.managers;

import com.jalnoren.app.App;

/**
 * Service defaults of the shell taken from the manifest.
 */
public class BaseServiceManager {
    /**
     * The third-party startup ad switch ("1" on, "0" off) used while no switch has been stored;
     * manifest meta-data THIRD_AD_STARTUP_STATE, 1 when absent.
     */
    public String mDefaultStartupState;

    private static final class Holder {
        private static final BaseServiceManager INSTANCE = new BaseServiceManager();
    }

    private BaseServiceManager() {
        mDefaultStartupState = String.valueOf(App.getMetaData().getInt("THIRD_AD_STARTUP_STATE", 1));
    }

    public static BaseServiceManager get() {
        return Holder.INSTANCE;
    }
}
