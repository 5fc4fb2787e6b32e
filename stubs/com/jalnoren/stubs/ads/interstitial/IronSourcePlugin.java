/*
 * Stand-in for the IronSource interstitial ad plugin and its SDK: a plain interstitial (see
 * StandInInterstitial), registered in App as "IronSource".
 */
package com.jalnoren.stubs.ads.interstitial;

public class IronSourcePlugin extends StandInInterstitial {

    public IronSourcePlugin() {
        super("IronSource");
    }
}
