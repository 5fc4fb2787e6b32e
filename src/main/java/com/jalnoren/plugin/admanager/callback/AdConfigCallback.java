package com.jalnoren.plugin.admanager.callback;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * Result of the third-party ad config request: the startup list and the banner list, or the
 * reason it failed.
 */
public interface AdConfigCallback {

    void onStartupSuccess(List<AdConfigItemBean> beans);

    void onBannerSuccess(List<AdConfigItemBean> beans);

    void onFail(String error);
}
