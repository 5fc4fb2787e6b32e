/*
 * Maps numeric advertiser-type codes to the plugin names used to look up ad plugins; an unknown or
 * null code returns null.
 */
package com.jalnoren.plugin.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告名称映射类,用于广告id向广告名称的映射
 */
public class AdNameMap {

    /**
     * Filled once by the static block with five codes and never modified afterwards.
     */
    private static Map<String, String> advertiserNames = new HashMap<>();

    static {
        advertiserNames.put("15", "IronSource");
        advertiserNames.put("8", "Admob");
        advertiserNames.put("16", "Vungle");
        advertiserNames.put("18", "Mobvista");
        advertiserNames.put("17", "UnityAds");
    }

    public static String getAdvertiserName(String advertiserType) {
        return advertiserNames.get(advertiserType);
    }

}
