package com.jalnoren.managers;

import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.utils.LogUtil;

/**
 * Starts the app's self-ad module once the ad tokens are there.
 */
public class AppAdManager {

    private static final class Holder {
        private static final AppAdManager INSTANCE = new AppAdManager();
    }

    private AppAdManager() {
    }

    public static AppAdManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Sets the self-ad module going: it loads every slot's cached ads (startup, welcome, wall).
     */
    public void startUp() {
        LogUtil.t("AppAdManager startUp");
        GoogleAdPao.loadAdType();
    }
}
