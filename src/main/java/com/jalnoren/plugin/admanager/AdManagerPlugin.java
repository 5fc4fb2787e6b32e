package com.jalnoren.plugin.admanager;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.admanager.startup.AdManager;
import com.jalnoren.plugin.admanager.startup.DefaultAdData;
import com.jalnoren.plugin.admanager.util.AdSwitches;

/**
 * The ad manager plugin ("AdManager"): starts the ad flows and answers AdManagerPao and
 * requestAdList.
 */
public class AdManagerPlugin extends BasePlugin {

    @Override
    public void start() {
        DefaultAdData.getInstance().load();
        AdManager.getInstance().init();
        AdManager.getInstance().preloadAds();
        AdManager.getInstance().checkPlugins();
    }

    public boolean isInspireOpen() {
        return AdSwitches.isInspireOpen();
    }

    public boolean isMediaStartUpOpen() {
        return AdSwitches.isMediaStartUpOpen();
    }

    public boolean isMediaWallAdOpen() {
        return AdSwitches.isMediaWallAdOpen();
    }

    public boolean isMediaWelcomReOpen() {
        return AdSwitches.isMediaWelcomReOpen();
    }

    /** The default ad data JSON of a slot ("1", "2", "4", "19"); "" when there is none. */
    public String getDefaultSelfAdData(String adType) {
        return DefaultAdData.getInstance().getJsonForType(adType);
    }

    public void requestAdList(String adType) {
        AdManager.getInstance().requestAdList(adType);
    }
}
