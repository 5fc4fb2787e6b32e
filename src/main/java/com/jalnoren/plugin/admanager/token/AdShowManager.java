package com.jalnoren.plugin.admanager.token;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.admanager.util.AdEventReporter;
import com.jalnoren.utils.LogUtil;

/**
 * Prepares the startup ad on its network and shows it, over the current activity or in a given
 * container.
 */
public class AdShowManager {

    private static final class Holder {
        private static final AdShowManager INSTANCE = new AdShowManager();
    }

    private AdShowManager() {
    }

    public static AdShowManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Starts loading the startup ad on its network; a type with no loaded plugin is reported.
     */
    public void prepareStartup(AdConfigItemBean bean) {
        AdNetwork network = AdPluginRegistry.getNetwork(bean.getAdvertiserType());
        if (network == null) {
            LogUtil.ad("startup prepare error:no plugin " + bean.getAdvertiserType(), 1);
            AdEventReporter.reportAdEvent(bean, "NoPlugin");
            return;
        }
        network.loadStartup(App.get(), bean.getAdAppId(), bean.getAdUnitId());
        AdEventReporter.reportAdEvent(bean, "Request");
    }

    /**
     * Shows the loaded startup ad of that advertiser type over the current activity; false when
     * there is no activity or no loaded ad.
     */
    public boolean showStartupAd(String type) {
        Activity activity = App.get().curActivity;
        if (activity == null) {
            return false;
        }
        return show(type, activity.findViewById(android.R.id.content), null);
    }

    /**
     * Shows the loaded startup ad in the container; the callback hears onAdFail when none is
     * loaded.
     */
    public void showOpenScreenAd(String type, ViewGroup viewGroup, IShowOpenScreenCallback callback) {
        if (!show(type, viewGroup, callback) && callback != null) {
            callback.onAdFail("startup ad not loaded:" + type);
        }
    }

    private boolean show(String type, ViewGroup container, IShowOpenScreenCallback callback) {
        AdNetwork network = AdPluginRegistry.getNetwork(type);
        if (network == null || container == null || !network.isStartupLoaded()) {
            LogUtil.ad("startup show error:not loaded " + type, 1);
            return false;
        }
        return network.showStartup(container, callback);
    }
}
