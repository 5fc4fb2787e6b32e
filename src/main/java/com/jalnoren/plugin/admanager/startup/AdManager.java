/*
 * Runs the app's ad startup as a single shared instance. init picks an international or domestic
 * path, and each path both requests a token through TokenManager and prefetches media through
 * AdPrefetcher. Those two callbacks meet in requestAdList, which loads through AdLoader only once
 * a token key is stored, tokenReady is true and configLoaded is true, so whichever callback
 * arrives last starts the load. The domestic path also sends stored banner stats, decides whether
 * to prepare a startup ad, and fetches banner and startup configuration; the chosen startup config
 * is saved under the SU_* preference keys. showBanner, showStartup and showOpenScreen read the
 * bannerAd and startupAd fields that init sets, so init must run before them.
 */
package com.jalnoren.plugin.admanager.startup;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.managers.AppAdManager;
import com.jalnoren.managers.BaseServiceManager;
import com.jalnoren.plugin.admanager.callback.AdConfigCallback;
import com.jalnoren.plugin.admanager.callback.AdRequestCallback;
import com.jalnoren.plugin.admanager.callback.PrefetchCallback;
import com.jalnoren.plugin.admanager.callback.TokenCallback;
import com.jalnoren.plugin.admanager.util.AdEventReporter;
import com.jalnoren.plugin.admanager.util.AdSwitches;
import com.jalnoren.plugin.admanager.token.AdConfigSource;
import com.jalnoren.plugin.admanager.token.AdLoader;
import com.jalnoren.plugin.admanager.token.AdPluginRegistry;
import com.jalnoren.plugin.admanager.token.AdPrefetcher;
import com.jalnoren.plugin.admanager.token.AdSelector;
import com.jalnoren.plugin.admanager.token.AdShowManager;
import com.jalnoren.plugin.admanager.token.TokenManager;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * 广告调度入口：token、广告配置、开屏及banner的请求与展示
 */
public class AdManager {
    /**
     * Set when checkStartupAd does not hand the startup ad to AdShowManager, whether because of
     * the channel or one of the reported reasons. While it is set, showStartup returns false
     * without retrying.
     */
    private boolean startupDone = false;
    /**
     * Set by both the success and the failure callback of the media prefetch. It stays false when
     * prefetchMedia finds no network, and then requestAdList never gets past its gate.
     */
    private boolean configLoaded = false;
    private boolean tokenReady = false;
    /**
     * The last key, sign and data from TokenManager. Every successful token callback on either
     * path overwrites these and the domestic ad load passes all three.
     */
    private String tokenKey;
    private String tokenSign;
    private String tokenData;

    /**
     * Starts as the default banner from checkStartupAd and is replaced by the banner chosen in
     * onBannerSuccess. Without network, or when the config request fails, the current value is
     * what AdSelector keeps.
     */
    private AdConfigItemBean bannerAd;
    /**
     * Only checkStartupAd sets this, and only initDomestic calls it. On the international path it
     * stays null, so showStartup returns false and showOpenScreen does nothing.
     */
    private AdConfigItemBean startupAd;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static final class InstanceHolder {
        private static final AdManager instance = new AdManager();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void preloadAds() {
        AdSelector.getInstance().preload();
    }

    /**
     * Does something only when testEquipmentLevel is above zero. Each registered plugin that loads
     * is added to the log line and checked, and a failed check is logged on its own. Plugins that
     * fail to load are skipped and not listed. With two loaded plugins A and B the line reads
     * "广告插件:A,B," with a trailing comma.
     */
    public void checkPlugins() {
        if (App.get().testEquipmentLevel > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("广告插件:");
            for (String className : AdPluginRegistry.getPluginNames()) {
                BasePlugin plugin = (BasePlugin) PluginUtil.INSTANCE.getPlugin(className);
                if (plugin == null) {
                    continue;
                }
                builder.append(className);
                builder.append(",");
                boolean succeed = plugin.check();
                if (!succeed) {
                    LogUtil.ad(className + " check error", 1);
                }
            }
            LogUtil.ad(builder.toString(), 1);
        }
    }

    public void init() {
        LogUtil.ad("adManager init", 3);
        if (ApkUtil.isInternationalApp()) {
            initInternational();
        } else {
            initDomestic();
        }
    }

    /**
     * The two token requests report synchronously on the international path. Lists "19" and "4"
     * therefore load from those callbacks only if the prefetch has already reported; otherwise
     * they load from the prefetch callback.
     */
    private void initInternational() {
        prefetchMedia();
        requestTokenOnly("19");
        requestTokenOnly("4");
        AppAdManager.get().startUp();
    }

    /**
     * checkStartupAd must run before requestBannerConfig, because it sets the default bannerAd
     * that the no-network and failure branches hand to AdSelector.
     */
    private void initDomestic() {
        reportBanner();
        checkStartupAd();
        requestToken("0");
        prefetchMedia();
        requestBannerConfig();
    }

    private void reportBanner() {
        sendBannerStats();
    }

    /**
     * 从 SpUtil 读取 banner 数据并上报 Umeng
     */
    private void sendBannerStats() {
        String time = SpUtil.getString("SDK_BANNER_SHOW_TIME", "");
        String adName = SpUtil.getString("SDK_BANNER_SHOW_NAME", "");
        // Both keys must be non-empty before anything is sent. They are removed after sending, so
        // a stored banner show is reported once.
        if (!TextUtils.isEmpty(adName) && !TextUtils.isEmpty(time)) {
            UmengAnalytics.get().sendEventWithMap("D2E0FBED3468F252108892236016D836", adName, time, true);
            SpUtil.removeKeys("SDK_BANNER_SHOW_TIME", "SDK_BANNER_SHOW_NAME");
        }
    }

    /**
     * Outside domestic-channel international apps, the startup ad is prepared only when the
     * network is active, suits third-party ads, and the stored thirdad_startup_state (default from
     * BaseServiceManager) is not "0". Each failing check is reported with its own reason, and
     * every branch that does not prepare the ad falls through to set startupDone.
     */
    private void checkStartupAd() {
        bannerAd = AdConfigSource.getDefaultBanner();
        startupAd = AdConfigSource.getDefaultStartup();

        if (!ApkUtil.isDomesticChannelInternationalApp()) {
            if (NetUtil.isNetActive()) {
                if (BusinessAdUtil.isRightNet4ThirdAd()) {
                    if (!"0".equals(SpUtil.getString("thirdad_startup_state", BaseServiceManager.get().mDefaultStartupState))) {
                        AdShowManager.getInstance().prepareStartup(startupAd);
                        return;
                    } else {
                        AdEventReporter.reportAdEvent(startupAd, "SwitchOff");
                    }
                } else {
                    AdEventReporter.reportAdEvent(startupAd, "NetNoMatch");
                }
            } else {
                AdEventReporter.reportAdEvent(startupAd, "NoNet");
            }
        }
        startupDone = true;
    }

    /**
     * Without network it returns before asking TokenManager, so no token is stored on this path.
     * On success the domestic app always asks for list "0" whatever adType was, then starts
     * AppAdManager. A failure is only logged.
     */
    private void requestToken(final String adType) {
        LogUtil.t("requestToken = " + adType);
        if (!NetUtil.isNetActive()) {
            return;
        }
        TokenManager.getInstance().requestToken(new TokenCallback() {
            @Override
            public void onSuccess(String key, String sign, String data) {
                tokenKey = key;
                tokenSign = sign;
                tokenData = data;
                tokenReady = true;
                if (ApkUtil.isInternationalApp()) {
                    requestAdList(adType);
                } else {
                    requestAdList("0");
                }
                AppAdManager.get().startUp();
            }

            @Override
            public void onFail(String error) {
                LogUtil.t("requestEnDate fail:" + error);
            }
        }, adType);
    }

    /**
     * Unlike requestToken, this has no network check and does not start AppAdManager;
     * initInternational starts it once after both requests.
     */
    private void requestTokenOnly(final String adType) {
        TokenManager.getInstance().requestToken(new TokenCallback() {
            @Override
            public void onSuccess(String key, String sign, String data) {
                tokenKey = key;
                tokenSign = sign;
                tokenData = data;
                tokenReady = true;
                requestAdList(adType);
            }

            @Override
            public void onFail(String error) {
                LogUtil.t("requestEnDate fail:" + error);
            }
        }, adType);
    }

    /**
     * Public and may be called repeatedly; each call that passes both gates starts a new load for
     * the given type.
     */
    public void requestAdList(String adType) {
        LogUtil.t("requestAdList:" + tokenReady + "=" + configLoaded);
        LogUtil.t("requestAdList type = :" + adType);
        // An empty tokenKey means no token has arrived yet; international tokens use the key
        // "jalnoren", so they pass this check.
        if (TextUtils.isEmpty(tokenKey)) {
            return;
        }
        // A stored key alone is not enough; the prefetch must also have reported, success or
        // failure.
        if (!tokenReady || !configLoaded) {
            return;
        }
        LogUtil.t("requestAdList: 22222");
        if (ApkUtil.isInternationalApp()) {
            requestInternationalAds(adType);
        } else {
            requestDomesticAds(adType);
        }
    }

    private void requestInternationalAds(String type) {
        AdLoader.getInstance().loadInternational(type);
    }

    /**
     * Passes the stored data, key and sign in the order loadDomestic takes them.
     */
    private void requestDomesticAds(final String adType) {
        // On success the self-ad module starts up again; no new token round or list request starts.
        AdLoader.getInstance().loadDomestic(adType, tokenData, tokenKey, tokenSign, new AdRequestCallback() {
            @Override
            public void onSuccess() {
                AppAdManager.get().startUp();
            }
        });
    }

    private void prefetchMedia() {
        if (!NetUtil.isNetActive()) {
            return;
        }
        // Failure also sets configLoaded and requests the lists, so a failed prefetch does not
        // block ad loading.
        AdPrefetcher.getInstance().prefetch(new PrefetchCallback() {
            @Override
            public void onSuccess() {
                configLoaded = true;
                requestAdTypes();
            }

            @Override
            public void onFail(String message) {
                configLoaded = true;
                requestAdTypes();
            }
        });
    }

    /**
     * International apps ask for "4" and then "19"; domestic apps ask only for "0".
     */
    private void requestAdTypes() {
        if (ApkUtil.isInternationalApp()) {
            requestAdList("4");
            requestAdList("19");
        } else {
            requestAdList("0");
        }
    }

    private void requestBannerConfig() {
        LogUtil.t("requestAdConfig 111");
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        LogUtil.t("requestAdConfig 222");
        // The network event is reported before the network check, so it is sent on both the online
        // and offline branches.
        AdEventReporter.reportNetworkEvent();
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("parseBannerFail:no net", 2);
            AdSelector.getInstance().setBanner(bannerAd);
            AdEventReporter.reportBannerConfigResult("无网络");
            AdEventReporter.reportStartupConfigResult("NoNet");
            return;
        }
        AdConfigSource.getInstance().requestConfig(new AdConfigCallback() {
            @Override
            public void onStartupSuccess(List<AdConfigItemBean> beans) {
                LogUtil.ad("parseStartUpSuccess", 2);
                // When selectStartup returns null, the four SU_* keys are removed so an earlier
                // choice is not kept. Otherwise they hold the chosen bean's fields, and the report
                // joins type and format, e.g. type "X" with format "Y" gives "X_Y".
                AdConfigItemBean bean = AdSelector.getInstance().selectStartup(beans);
                if (bean == null) {
                    SpUtil.remove("SU_AT");
                    SpUtil.remove("SU_AF");
                    SpUtil.remove("SU_AI");
                    SpUtil.remove("SU_UI");
                    AdEventReporter.reportStartupConfigResult("NoData");
                } else {
                    SpUtil.putString("SU_AT", bean.getAdvertiserType());
                    SpUtil.putString("SU_AF", bean.getAdFormat());
                    SpUtil.putString("SU_AI", bean.getAdAppId());
                    SpUtil.putString("SU_UI", bean.getAdUnitId());
                    AdEventReporter.reportStartupConfigResult(bean.getAdvertiserType() + "_" + bean.getAdFormat());
                }
            }

            @Override
            public void onBannerSuccess(List<AdConfigItemBean> beans) {
                LogUtil.ad("parseBannerSuccess", 2);
                // Whatever selectBanner returns replaces bannerAd. The report sends the list size,
                // e.g. "3" for three items, or "数据为空" when the list is null.
                bannerAd = AdSelector.getInstance().selectBanner(beans);
                AdSelector.getInstance().setBanner(bannerAd);
                String event = beans == null ? "数据为空" : beans.size() + "";
                AdEventReporter.reportBannerConfigResult(event);
            }

            @Override
            public void onFail(String error) {
                LogUtil.ad("parseBannerFail:" + error, 2);
                // The request failed, so the default or earlier banner stays in use and both the
                // banner and the startup result are reported.
                AdSelector.getInstance().setBanner(bannerAd);
                AdEventReporter.reportBannerConfigResult("请求失败");
                AdEventReporter.reportStartupConfigResult("RequestFail_" + error);
            }
        });
    }

    /**
     * Returns true on every path, whether or not a banner was shown.
     */
    public boolean showBanner(int adWhere) {
        if (ApkUtil.isInternationalApp()) {
            LogUtil.ad("International App do not display banner", 1);
        } else if (ApkUtil.isDomesticChannelInternationalApp()) {
            LogUtil.ad("non-chinese do not display banner", 1);
        } else {
            showDomesticBanner(adWhere);
        }
        return true;
    }

    /**
     * Paid users and offline devices stop here with a reported reason. Next the stored ad data for
     * "17" decides: if its parsed type passes BusinessAdUtil.isAd the fixed self banner is shown;
     * empty data, malformed JSON or any other type goes to the configured banner.
     */
    private void showDomesticBanner(int adWhere) {
        if (AccountPao.isPaid()) {
            LogUtil.ad("show banner error:has been paid", 1);
            AdEventReporter.reportBannerShowFail("已付费");
            return;
        }
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("show banner error:no network", 1);
            AdEventReporter.reportBannerShowFail("无网络");
            return;
        }
        String data17 = BBAdSystemPao.getADData("17");
        if (!TextUtils.isEmpty(data17)) {
            try {
                ADMediaBean mediaBean = new Gson().fromJson(data17, ADMediaBean.class);
                LogUtil.e("showDomesticBanner:" + data17);
                if (BusinessAdUtil.isAd(mediaBean.getAdType())) {
                    showDefaultBanner(adWhere);
                } else {
                    showConfiguredBanner(adWhere);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showConfiguredBanner(adWhere);
            }
        } else {
            showConfiguredBanner(adWhere);
        }
    }

    private void showDefaultBanner(final int adWhere) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // A fixed self-ad config, built fresh for each show, independent of the fetched
                // banner config.
                AdConfigItemBean selfBean = new AdConfigItemBean("99", "7");
                AdSelector.getInstance().showBannerAd(selfBean, adWhere);
            }
        });
    }

    /**
     * The network must suit third-party ads first. The banner is then shown when the
     * NO_BANNER_STATE metadata flag is true or AdSwitches has banners on; otherwise the switch-off
     * reason is reported.
     */
    private void showConfiguredBanner(final int adWhere) {
        if (!BusinessAdUtil.isRightNet4ThirdAd()) {
            LogUtil.ad("banner show error:net no match", 1);
            AdEventReporter.reportBannerShowFail("网络不匹配");
        } else if (App.get().METADATA.getBoolean("NO_BANNER_STATE") || AdSwitches.isBannerEnabled()) {
            UIUtil.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    // bannerAd is read when the task runs, not when it is posted, so a banner
                    // config that arrives in between is used.
                    AdSelector.getInstance().showBannerAd(bannerAd, adWhere);
                }
            });
        } else {
            LogUtil.ad("banner show error:banner switch off", 1);
            AdEventReporter.reportBannerShowFail("开关关闭");
        }
    }

    /**
     * Returns true only through AdShowManager.showStartupAd. It repeats the network and switch
     * checks from checkStartupAd because conditions may have changed since init, and reports the
     * failing reason again when startupDone is still false.
     */
    public boolean showStartup() {
        if (startupAd == null) {
            return false;
        }
        if (!ApkUtil.isDomesticChannelInternationalApp()) {
            if (!startupDone) {
                if (NetUtil.isNetActive()) {
                    if (BusinessAdUtil.isRightNet4ThirdAd()) {
                        if (!"0".equals(SpUtil.getString("thirdad_startup_state", BaseServiceManager.get().mDefaultStartupState))) {
                            return AdShowManager.getInstance().showStartupAd(startupAd.getAdvertiserType());
                        } else {
                            AdEventReporter.reportAdEvent(startupAd, "SwitchOff");
                        }
                    } else {
                        AdEventReporter.reportAdEvent(startupAd, "NetNoMatch");
                    }
                } else {
                    AdEventReporter.reportAdEvent(startupAd, "NoNet");
                }
            }
        }
        return false;
    }

    /**
     * When startupAd is null nothing happens and the callback is never called.
     */
    public void showOpenScreen(ViewGroup viewGroup, IShowOpenScreenCallback callback) {
        if (startupAd != null) {
            AdShowManager.getInstance().showOpenScreenAd(startupAd.getAdvertiserType(), viewGroup, callback);
        }
    }
}
