package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.app.App;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app market that downloads go through: Google Play for international builds, the channel's
 * own store for domestic ones.
 */
public class BusinessMarketUtil {

    public static final String GOOGLE_PLAY = "com.android.vending";

    /** Channel name part to the package of that channel's store. */
    private static final Map<String, String> CHANNEL_MARKETS = new LinkedHashMap<>();

    static {
        CHANNEL_MARKETS.put("huawei", "com.huawei.appmarket");
        CHANNEL_MARKETS.put("xiaomi", "com.xiaomi.market");
        CHANNEL_MARKETS.put("oppo", "com.oppo.market");
        CHANNEL_MARKETS.put("vivo", "com.bbk.appstore");
        CHANNEL_MARKETS.put("meizu", "com.meizu.mstore");
        CHANNEL_MARKETS.put("samsung", "com.sec.android.app.samsungapps");
        CHANNEL_MARKETS.put("tencent", "com.tencent.android.qqdownloader");
        CHANNEL_MARKETS.put("yyb", "com.tencent.android.qqdownloader");
        CHANNEL_MARKETS.put("360", "com.qihoo.appstore");
        CHANNEL_MARKETS.put("baidu", "com.baidu.appsearch");
    }

    /** The store package for this build and channel, or null when the channel has none. */
    public static String getMarketPackage() {
        if (ApkUtil.isInternationalApp()) {
            return GOOGLE_PLAY;
        }
        String channel = App.get().channel;
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        channel = channel.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, String> entry : CHANNEL_MARKETS.entrySet()) {
            if (channel.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** Whether downloads go through a market: the build's market app is installed. */
    public static boolean checkDownloadMarket() {
        String market = getMarketPackage();
        return market != null && ApkUtil.isInstalled(market);
    }
}
