package com.jalnoren.interfaces;

/**
 * An interstitial ad network plugin, as InterstitialManager drives it.
 */
public interface IInterstitial {

    /** Whether the network's SDK is usable. */
    boolean check();

    /**
     * Starts loading an ad; the result comes back through callback.loadSuccess or loadFailure.
     */
    void init(IInterstitialCallback callback, String adFormat, String adAppId, String adUnitId);

    /** Whether an ad is loaded and ready to show. */
    boolean isLoaded();

    /** Shows the loaded ad. */
    void show(String adUnitId);
}
