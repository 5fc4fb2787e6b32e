package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.umeng.UmengAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The ad business rules shared by the ad modules: ad and media types, show periods, the network
 * third-party ads need, the click operation, and the image download statistics.
 */
public class BusinessAdUtil {

    /** adType of a default (built-in) ad. */
    public static final String AD_TYPE_DEFAULT = "default";
    /** adType of an ad from the ad system. */
    public static final String AD_TYPE_AD = "ad";
    /** adType of a third-party network ad. */
    public static final String AD_TYPE_THIRD = "thirdad";

    /** mediaType of a self ad aimed at one age (its mediaAge). */
    public static final String MEDIA_ONE_AGE = "1";
    /** mediaType of a self ad for all ages. */
    public static final String MEDIA_ALL_AGE = "2";
    /** mediaType of an independent (stand-alone start screen) self ad. */
    public static final String MEDIA_INDEPENDENT = "3";

    /** Preference holding which network third-party ads may use: "1" Wi-Fi only, else any. */
    public static final String KEY_THIRD_AD_NET = "thirdad_net";

    static final String EVENT_DOWNLOAD_IMAGE = "5B0E7B3C4AB1A3D7E2F4C9A8610D2E77";
    static final String EVENT_DOWNLOAD_IMAGE_SUCCESS = "0C1F9E2D7A5B48C3B6E1D4F2A9C07E51";
    static final String EVENT_DOWNLOAD_IMAGE_FAIL = "E7A2C94B1D3F5068A2B7C4D9E1F30A66";

    public static boolean isDefaultAd(String adType) {
        return AD_TYPE_DEFAULT.equals(adType);
    }

    public static boolean isAd(String adType) {
        return AD_TYPE_AD.equals(adType);
    }

    public static boolean isThirdAd(String adType) {
        return AD_TYPE_THIRD.equals(adType);
    }

    public static boolean isOneAgeSelfAd(String mediaType) {
        return MEDIA_ONE_AGE.equals(mediaType);
    }

    public static boolean isAllAgeSelfAd(String mediaType) {
        return MEDIA_ALL_AGE.equals(mediaType);
    }

    public static boolean isIndependentSelfAd(String mediaType) {
        return MEDIA_INDEPENDENT.equals(mediaType);
    }

    /** The age label of a one-age self ad: "3" gives "3岁"; "" when no age is given. */
    public static String getStrFromMediaAge(String mediaAge) {
        if (TextUtils.isEmpty(mediaAge) || TextUtils.isEmpty(mediaAge.trim())) {
            return "";
        }
        return mediaAge.trim() + "岁";
    }

    /** The app key a default ad stands for (its package name), "" when it has none. */
    public static String getAppKeyWithChannel(DefaultDataBean bean) {
        if (bean == null || bean.getAppKey() == null) {
            return "";
        }
        return bean.getAppKey().trim();
    }

    /**
     * Whether the current network suits third-party ads: Wi-Fi when the "thirdad_net" preference
     * is "1", any connected network otherwise.
     */
    public static boolean isRightNet4ThirdAd() {
        if ("1".equals(SpUtil.getString(KEY_THIRD_AD_NET, ""))) {
            return NetUtil.isWiFiActive();
        }
        return NetUtil.isNetActive();
    }

    /**
     * Whether now lies in the period. Times are epoch seconds, epoch milliseconds or
     * "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd"; an empty or unreadable bound leaves that side open.
     */
    public static boolean inTime(String startTime, String endTime) {
        long now = System.currentTimeMillis();
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        return (start < 0 || now >= start) && (end < 0 || now <= end);
    }

    /** Whether the period has a start that is still to come. */
    public static boolean notStarted(String startTime) {
        long start = parseTime(startTime);
        return start >= 0 && System.currentTimeMillis() < start;
    }

    /** Milliseconds of the time text, or -1 when it is empty or unreadable. */
    static long parseTime(String time) {
        if (time == null || time.trim().isEmpty()) {
            return -1;
        }
        String text = time.trim();
        if (text.matches("\\d+")) {
            try {
                long value = Long.parseLong(text);
                // Ten digits or fewer are seconds.
                return text.length() <= 10 ? value * 1000L : value;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    /**
     * What a click on the app does: "打开" (open) when installed, "安装" (install) when its APK is
     * downloaded, "跳转渠道" (to the channel's market) when there is one, else "下载" (download).
     */
    public static String getClickOperation(String appKey) {
        if (ApkUtil.isInstalled(appKey)) {
            return "打开";
        } else if (ApkUtil.isDownloaded(appKey)) {
            return "安装";
        } else if (BusinessMarketUtil.checkDownloadMarket()) {
            return "跳转渠道";
        }
        return "下载";
    }

    /** Counts an ad image download started for the slot. */
    public static void sendUmeng4DownloadImageCount(String placeId) {
        UmengAnalytics.get().sendEventWithMap(EVENT_DOWNLOAD_IMAGE, "placeId", String.valueOf(placeId));
    }

    public static void sendUmeng4DownloadImageSuccess(String placeId) {
        UmengAnalytics.get().sendEventWithMap(EVENT_DOWNLOAD_IMAGE_SUCCESS, "placeId", String.valueOf(placeId));
    }

    /** Counts a failed ad image download with its error. */
    public static void sendUmeng4DownloadImageFauilt(String placeId, String error) {
        UmengAnalytics.get().sendEventWithMap(EVENT_DOWNLOAD_IMAGE_FAIL, String.valueOf(placeId), String.valueOf(error));
    }
}
