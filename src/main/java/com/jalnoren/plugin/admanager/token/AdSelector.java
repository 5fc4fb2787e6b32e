package com.jalnoren.plugin.admanager.token;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.util.AdEventReporter;
import com.jalnoren.plugin.admanager.util.AdGravity;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;

import java.util.List;

/**
 * Chooses the startup and banner ads among the configured ones and shows the banner.
 */
public class AdSelector {
    /** Advertiser type of the built-in banner of the domestic ad system. */
    public static final String SELF_BANNER_TYPE = "99";

    private AdConfigItemBean banner;
    private View bannerView;

    private static final class Holder {
        private static final AdSelector INSTANCE = new AdSelector();
    }

    private AdSelector() {
    }

    public static AdSelector getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Starts the SDK of every ad network plugin that is loaded.
     */
    public void preload() {
        for (String name : AdPluginRegistry.getPluginNames()) {
            AdNetwork network = AdPluginRegistry.getNetworkByName(name);
            if (network != null) {
                network.init(App.get());
            }
        }
    }

    /**
     * The first startup ad whose network plugin is loaded and passes its check, or null.
     */
    public AdConfigItemBean selectStartup(List<AdConfigItemBean> beans) {
        return firstUsable(beans);
    }

    /**
     * The first usable banner, or the built-in default when none is usable.
     */
    public AdConfigItemBean selectBanner(List<AdConfigItemBean> beans) {
        AdConfigItemBean bean = firstUsable(beans);
        return bean != null ? bean : AdConfigSource.getDefaultBanner();
    }

    private AdConfigItemBean firstUsable(List<AdConfigItemBean> beans) {
        if (beans == null) {
            return null;
        }
        for (AdConfigItemBean bean : beans) {
            AdNetwork network = AdPluginRegistry.getNetwork(bean.getAdvertiserType());
            if (network != null && ((BasePlugin) network).check()) {
                return bean;
            }
        }
        return null;
    }

    public void setBanner(AdConfigItemBean bean) {
        banner = bean;
    }

    /**
     * Shows the banner in the current activity at position adWhere (AdGravity codes; center and
     * fill are centred), replacing the banner shown before. Type "99" is handed to the domestic
     * ad system. Each show is counted for the banner statistics of the next start.
     */
    public void showBannerAd(AdConfigItemBean bean, int adWhere) {
        if (bean == null) {
            LogUtil.ad("banner show error:no banner", 1);
            return;
        }
        if (SELF_BANNER_TYPE.equals(bean.getAdvertiserType())) {
            BBAdSystemPao.addAdWebView("17");
            return;
        }
        Activity activity = App.get().curActivity;
        AdNetwork network = AdPluginRegistry.getNetwork(bean.getAdvertiserType());
        if (activity == null || network == null) {
            LogUtil.ad("banner show error:no activity or plugin " + bean.getAdvertiserType(), 1);
            AdEventReporter.reportBannerShowFail("插件为空");
            return;
        }
        FrameLayout.LayoutParams params = AdGravity.createLayoutParams(adWhere);
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        removeBanner();
        View view = network.createBanner(activity, bean.getAdAppId(), bean.getAdUnitId());
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, params);
        bannerView = view;
        recordShow(AdPluginRegistry.getPluginName(bean.getAdvertiserType()));
    }

    private void removeBanner() {
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }

    /**
     * SDK_BANNER_SHOW_NAME holds the network shown last and SDK_BANNER_SHOW_TIME the shows since
     * the last report.
     */
    private void recordShow(String name) {
        int times = 0;
        try {
            times = Integer.parseInt(SpUtil.getString("SDK_BANNER_SHOW_TIME", "0"));
        } catch (NumberFormatException e) {
            LogUtil.e("banner show time:" + e);
        }
        SpUtil.putString("SDK_BANNER_SHOW_NAME", name);
        SpUtil.putString("SDK_BANNER_SHOW_TIME", String.valueOf(times + 1));
    }
}
