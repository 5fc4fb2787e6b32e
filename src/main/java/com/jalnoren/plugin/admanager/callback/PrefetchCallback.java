package com.jalnoren.plugin.admanager.callback;

/**
 * Result of the prefetch of the ad switches.
 */
public interface PrefetchCallback {

    void onSuccess();

    void onFail(String message);
}
