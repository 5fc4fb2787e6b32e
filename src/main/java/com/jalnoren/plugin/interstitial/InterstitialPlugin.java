package com.jalnoren.plugin.interstitial;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;

/**
 * The interstitial plugin: requests the ad config and starts the ad networks at start, and shows
 * an interstitial when asked.
 */
public class InterstitialPlugin extends BasePlugin {

    @Override
    public void start() {
        InterstitialManager.getInstance().requestAdConfig();
        if (App.get().testEquipmentLevel > 0) {
            InterstitialManager.checkPlugins();
        }
    }

    /**
     * Shows the first loaded interstitial, or starts loading the next one.
     */
    public void showAd() {
        InterstitialManager.getInstance().showAd();
    }
}
