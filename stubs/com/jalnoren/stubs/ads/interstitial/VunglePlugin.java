/*
 * Stand-in for the Vungle interstitial ad plugin and its SDK: a plain interstitial (see
 * StandInInterstitial), registered in App as "Vungle".
 */
package com.jalnoren.stubs.ads.interstitial;

public class VunglePlugin extends StandInInterstitial {

    public VunglePlugin() {
        super("Vungle");
    }
}
