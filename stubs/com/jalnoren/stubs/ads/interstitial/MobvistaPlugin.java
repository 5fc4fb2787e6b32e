/*
 * Stand-in for the Mobvista interstitial ad plugin and its SDK: a plain interstitial (see
 * StandInInterstitial), registered in App as "Mobvista".
 */
package com.jalnoren.stubs.ads.interstitial;

public class MobvistaPlugin extends StandInInterstitial {

    public MobvistaPlugin() {
        super("Mobvista");
    }
}
