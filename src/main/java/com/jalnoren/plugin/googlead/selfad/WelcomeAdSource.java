/*
 * Supplies the bottom-left cross-promotion ads for slot "4", up to four at a time, on the shared
 * self-ad base class. convertToMedia and getDefaultMediaList both return null while
 * AdManagerPao.isMediaWelcomReOpen() is false. Fetched details pass through removeEmptyImages,
 * which filters on time window, install state, image, blacklist and key. A failed image starts a
 * download that ends in onAdShown on success or failure, with analytics events on start and on
 * success.
 */
package com.jalnoren.plugin.googlead.selfad;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :左下角互推广告
 */

public class WelcomeAdSource extends SelfAdManager {

    public WelcomeAdSource() {
        TAG = "左下角互推";
        channel = "welcomere/";
        init("4");
        // removeEmptyImages uses minCount as a cap of four accepted ads.
        minCount = 4;
    }

    @Override
    protected void onImageFailed(GoogleADDetailBean detailBean) {
        downloadImage(detailBean, new DownloadCallback() {
            @Override
            public void onStart(GoogleADDetailBean bean) {
                //logo开始下载
                UmengAnalytics.get().sendEvent("71273BC52ED8A521D15A9D8697D7102C");
            }

            @Override
            public void onDownloaded(GoogleADDetailBean bean, DownloadInfo downloadInfo) {
                //logo下载成功
                UmengAnalytics.get().sendEvent("B8978887FC993D44CD3FB78CE2F901EF");
                onAdShown(bean);
            }

            @Override
            public void onFail(GoogleADDetailBean bean, DownloadInfo downloadInfo) {
                // Failure sends no analytics event but still calls onAdShown.
                onAdShown(bean);
            }
        });
    }

    @Override
    public List<ADMediaBean> convertToMedia(List<GoogleADDetailBean> beanList) {
        if (!AdManagerPao.isMediaWelcomReOpen()) {
            return null;
        }

        return removeEmptyImages(beanList);

    }

    private List<ADMediaBean> removeEmptyImages(List<GoogleADDetailBean> beanList) {
        List<ADMediaBean> adMediaBeanList = new ArrayList<>();
        // beanList is not null-checked here, so a null list throws. An empty list ends in a null
        // return.
        for (GoogleADDetailBean adDetailBean : beanList) {
            boolean inBlackList = isInBlackList(adDetailBean);
            // Thanks to && short-circuiting, checkAndAddKey is called only for beans that pass
            // every earlier test.
            if (isInTime(adDetailBean) && !ApkUtil.isInstalled(adDetailBean.getAppKey()) && hasValidPng(adDetailBean) && !inBlackList && checkAndAddKey(adDetailBean.getAppKey()) == false) {
                adMediaBeanList.add(convertDetail(adDetailBean));
                // With 6 qualifying beans, the first 4 in list order are kept and the loop stops.
                if (adMediaBeanList.size() >= minCount) {
                    break;
                }
            }
        }
        // An empty result becomes null, the same value returned when the switch is off.
        if (adMediaBeanList.size() > 0) {
            return adMediaBeanList;
        } else {
            return null;
        }
    }

    @Override
    public List<ADMediaBean> getDefaultMediaList() {

        if (!AdManagerPao.isMediaWelcomReOpen()) {
            return null;
        }

        String data = AdManagerPao.getDefaultSelfAdData("4");
        Gson gson = new Gson();
        // The JSON array for slot "4" is assigned to the inherited defaultList before
        // getDefaultMedia is called.
        defaultList = gson.fromJson(data, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultMedia();
    }
}
