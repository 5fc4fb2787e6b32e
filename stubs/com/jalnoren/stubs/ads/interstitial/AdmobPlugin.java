/*
 * Stand-in for the Admob interstitial ad plugin and its SDK: a plain interstitial (see
 * StandInInterstitial), registered in App as "Admob".
 */
package com.jalnoren.stubs.ads.interstitial;

public class AdmobPlugin extends StandInInterstitial {

    public AdmobPlugin() {
        super("Admob");
    }
}
