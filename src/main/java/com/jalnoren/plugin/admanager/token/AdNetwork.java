package com.jalnoren.plugin.admanager.token;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.interfaces.IShowOpenScreenCallback;

/**
 * What the banner and startup ad-network plugins named by AdPluginRegistry do for the ad manager.
 */
public interface AdNetwork {

    /** Starts the network's SDK. */
    void init(Context context);

    /** Starts loading a startup ad for the ids; isStartupLoaded tells when it is ready. */
    void loadStartup(Context context, String appId, String unitId);

    boolean isStartupLoaded();

    /** Places the loaded startup ad into the container; false when none is loaded. */
    boolean showStartup(ViewGroup container, IShowOpenScreenCallback callback);

    /** A banner view for the ids, which loads itself once placed. */
    View createBanner(Context context, String appId, String unitId);
}
