package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.bean.ShowVerifyInfoBean;
import com.jalnoren.plugins.SPao;
import com.jalnoren.umeng.UmengAnalytics;

/**
 * Opens a recommended app: launches it when installed, installs its downloaded APK, or sends the
 * user to the market (or to the app's link) to get it.
 */
public class MarketUtil {

    /**
     * Opens the bean's app by the first way that applies: launch the installed app, install the
     * downloaded APK, open its page in the build's market, open its url. The bean's click
     * statistics (status "3") are sent when one of these started. A bean with verify info opens
     * its app only once the parental check of that kind and place is passed.
     *
     * @return whether something was opened now
     */
    public static boolean openRecommendApp(final OpenAppBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.appKey)) {
            return false;
        }
        ShowVerifyInfoBean verify = bean.showVerifyInfoBean;
        if (verify != null) {
            Runnable open = new Runnable() {
                @Override
                public void run() {
                    open(bean);
                }
            };
            SPao.get().setPluginName("GoogleVerify").setMethod("showVerify")
                    .setParam(verify.verifyKind, verify.verifyPlace, open).call();
            return false;
        }
        return open(bean);
    }

    private static boolean open(OpenAppBean bean) {
        boolean opened;
        if (ApkUtil.isInstalled(bean.appKey)) {
            opened = ApkUtil.launchApp(bean.appKey, false);
        } else if (ApkUtil.isDownloaded(bean.appKey)) {
            opened = ApkUtil.installApk(PathUtil.getApkPath(bean.appKey));
        } else if (BusinessMarketUtil.checkDownloadMarket()) {
            opened = openMarket(BusinessMarketUtil.getMarketPackage(), bean.appKey);
        } else {
            opened = openUrl(bean.url);
        }
        if (opened) {
            sendAnalysis(bean, "3");
        }
        return opened;
    }

    /** Opens the app's details page in the given market app. */
    public static boolean openMarket(String marketPackage, String appKey) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        return start(intent);
    }

    public static boolean openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.get().startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("MarketUtil: cannot open " + intent.getData() + ": " + e);
            return false;
        }
    }

    /**
     * Sends the bean's analytics items of the given status: apiTag "1" as a Umeng event with
     * str2, "2" as a Umeng map event (str2, str3), "3" as an Aiolos event with str2.
     */
    public static void sendAnalysis(OpenAppBean bean, String status) {
        if (bean == null || bean.analysisBeanList == null) {
            return;
        }
        for (AnalysisBean item : bean.analysisBeanList) {
            if (item == null || !TextUtils.equals(status, item.status) || TextUtils.isEmpty(item.str1)) {
                continue;
            }
            String value = item.str2 == null ? "" : item.str2;
            if ("1".equals(item.apiTag)) {
                UmengAnalytics.get().sendEvent(item.str1, value);
            } else if ("2".equals(item.apiTag)) {
                UmengAnalytics.get().sendEventWithMap(item.str1, value, item.str3 == null ? "" : item.str3);
            } else if ("3".equals(item.apiTag)) {
                AiolosAnalytics.get().recordEvent(item.str1, value);
            }
        }
    }
}
