package com.jalnoren.interfaces;

/**
 * What an interstitial network plugin reports back to InterstitialManager.
 */
public interface IInterstitialCallback {

    void loadSuccess(String name);

    void loadFailure(String name);

    /** Statistics of an ad key (ad type and its state). */
    void sendUmAdKey(String adtype, String ut);

    void sendUmShowCb(String name);

    void sendUmClickCb(String adtype);
}
