/*
 * Sends ad-related analytics events through UmengAnalytics and, for most of them, also through
 * AiolosAnalytics under the same event id and label. Banner show and config results go only to
 * UmengAnalytics with a fixed id. The primary, network, startup-config and ad-platform events go
 * to both. reportAdEvent turns an ad config bean into a platform name through two nested string
 * switches, then reports it with the caller's label.
 */
package com.jalnoren.plugin.admanager.util;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.NetUtil;

/**
 * 广告相关统计
 *
 */
public class AdEventReporter {

    /**
     * These four ids are paired with labels in the report methods below, and each one is sent
     * unchanged to both analytics back ends.
     */
    private static String eventIdPrimary = "46c09d3456634dc7b271e13888773c74";

    private static String eventIdNetwork = "32cf5b5adad94b928704063a82542c53";

    private static String eventIdAdPlatform = "1968682b7a144dc8a3c93d43451f22a8";

    private static String eventIdStartupConfig = "b5068b780f3e41eb8f2b506fded040d5";


    public static void reportBannerShowFail(String eventLabel) {
        UmengAnalytics.get().sendEvent("B2FE2671CAA3F0AD1329214F358234AE", eventLabel, true);
    }

    public static void reportBannerConfigResult(String eventLabel) {
        UmengAnalytics.get().sendEvent("CB72F632D2445301029580B0543C4D22", eventLabel, true);
    }

    public static void reportPrimaryEvent(String eventLabel) {
        UmengAnalytics.get().sendEvent(eventIdPrimary, eventLabel);
        AiolosAnalytics.get().recordEvent(eventIdPrimary, eventLabel);
    }

    public static void reportNetworkEvent() {
        UmengAnalytics.get().sendEvent(eventIdNetwork, currentNetworkType());
        AiolosAnalytics.get().recordEvent(eventIdNetwork, currentNetworkType());
    }

    public static void reportStartupConfigResult(String eventLabel) {
        UmengAnalytics.get().sendEvent(eventIdStartupConfig, eventLabel);
        AiolosAnalytics.get().recordEvent(eventIdStartupConfig, eventLabel);
    }

    /**
     * A null bean throws NullPointerException, and a null advertiser type or format throws from
     * the string switch. An unmatched value yields an empty platform name, which is still
     * reported.
     */
    public static void reportAdEvent(AdConfigItemBean adBean, String label) {
        String adPlatform = resolveAdPlatformName(adBean.getAdvertiserType(), adBean.getAdFormat());
        reportAdPlatformEvent(adPlatform, label);
    }

    public static void reportAdPlatformEvent(String adPlatform, String label) {
        UmengAnalytics.get().sendEventWithMap(eventIdAdPlatform, adPlatform, label);
        AiolosAnalytics.get().recordEvent(eventIdAdPlatform, adPlatform, label);
    }

    /**
     * Sources "2" and "12" both defer to resolveBaiduAdName, so source "12" with type "5" gives
     * the same name as source "2" with type "5". Source "13" returns one fixed name whatever the
     * type, and any other source, such as "7", gives an empty string.
     */
    private static String resolveAdPlatformName(String adSource, String adType) {
        String platform = "";
        switch (adSource) {
            case "2":
                platform = resolveBaiduAdName(adType);
                break;
            case "12":
                platform = resolveBaiduAdName(adType);
                break;
            case "13":
                platform = "GDT_Splash_Native";
                break;
        }
        return platform;
    }

    private static String resolveBaiduAdName(String adType) {
        String name = "";
        switch (adType) {
            case "1":
                name = "Baidu_Splash_Basis";
                break;
            case "5":
                name = "Baidu_Splash_Native";
                break;
        }
        return name;
    }

    /**
     * WiFi is checked first, so when both checks are true the label is "WIFI"; "NoNet" is returned
     * only when neither check is true.
     */
    public static String currentNetworkType() {
        String eventLabel = "NoNet";
        if (NetUtil.isWiFiActive()) {
            eventLabel = "WIFI";
        } else if (NetUtil.isUseTraffic()) {
            eventLabel = "MobNet";
        }
        return eventLabel;
    }

}
