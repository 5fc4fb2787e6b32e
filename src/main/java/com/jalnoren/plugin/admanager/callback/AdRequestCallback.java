package com.jalnoren.plugin.admanager.callback;

/**
 * Called when an ad list request was answered and its data kept.
 */
public interface AdRequestCallback {

    void onSuccess();
}
