package com.jalnoren.plugin.googlead;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;

/**
 * The "GoogleAd" plugin: the self-promotion ads of the international build. It answers
 * GoogleAdPao through GoogleAdManager.
 */
public class GoogleAdPlugin extends BasePlugin {

    @Override
    public void start() {
        // Builds the manager, which reads the SDK version and language once.
        GoogleAdManager.getInstance();
    }

    /** The cached ad JSON of a slot ("1", "4" or "19"), topped up with defaults. */
    public String getADData(String kind) {
        return GoogleAdManager.getInstance().getCachedAdData(kind);
    }

    /** The ad list received for a slot: cached, filtered, selected and its images downloaded. */
    public void onAdDataReceived(String kind, GoogleDataBean data) {
        GoogleAdManager.getInstance().onAdDataReceived(data, kind);
    }

    /** Loads the cached data of every slot. */
    public void loadAdType() {
        GoogleAdManager.getInstance().loadAdType("0");
    }

    /** One show of the ad under key ("selfad_<slot>_<ident>"), counted against showNum. */
    public void dispatchAdEvent(String key, String updateTime, String showNum) {
        GoogleAdManager.getInstance().dispatchAdEvent(key, updateTime, showNum);
    }
}
