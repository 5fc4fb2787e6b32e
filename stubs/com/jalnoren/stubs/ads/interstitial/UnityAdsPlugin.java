/*
 * Stand-in for the UnityAds interstitial ad plugin and its SDK: a plain interstitial (see
 * StandInInterstitial), registered in App as "UnityAds".
 */
package com.jalnoren.stubs.ads.interstitial;

public class UnityAdsPlugin extends StandInInterstitial {

    public UnityAdsPlugin() {
        super("UnityAds");
    }
}
