/*
 * Supplies the nine-slot wall ads for slot "19" on top of the shared self-ad base class. The
 * constructor sets the tag, the channel and a cap of nine. convertToMedia filters fetched ad
 * details into display beans, and getDefaultMediaList parses the default JSON for the same slot.
 * Both list methods return null while the media wall switch in AdManagerPao is off. When an image
 * fails, a download is started, and onAdShown runs whether or not that download succeeds.
 */
package com.jalnoren.plugin.googlead.selfad;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :九宫格广告
 */

public class MediaWallAdSource extends SelfAdManager {

    public MediaWallAdSource() {
        TAG = "9Logo";
        channel = "wallad/";
        // The slot id "19" passed here is the same id used to fetch default data in
        // getDefaultMediaList.
        init("19");
        // convertToMedia uses minCount as an upper cap: collecting stops once nine beans are
        // accepted.
        minCount = 9;
    }

    @Override
    protected void onImageFailed(GoogleADDetailBean detailBean) {
        downloadImage(detailBean, new DownloadCallback() {
            @Override
            public void onStart(GoogleADDetailBean bean) {
                //no operation
            }

            @Override
            public void onDownloaded(GoogleADDetailBean bean, DownloadInfo downloadInfo) {
                onAdShown(bean);
            }

            @Override
            public void onFail(GoogleADDetailBean bean, DownloadInfo downloadInfo) {
                // A failed download still reaches onAdShown, the same as a successful one.
                onAdShown(bean);
            }
        });
    }

    @Override
    protected List<ADMediaBean> convertToMedia(List<GoogleADDetailBean> beanList) {
        if (!AdManagerPao.isMediaWallAdOpen()) {
            // Null rather than an empty list means switched off, which callers see the same way as
            // no usable ads.
            return null;
        }
        List<ADMediaBean> adMediaBeanList = new ArrayList<>();

        if (beanList != null && beanList.size() > 0) {
            for (GoogleADDetailBean bean : beanList) {
                boolean inBlackList = isInBlackList(bean);
                // checkAndAddKey comes last, so && short-circuiting calls it only for beans that
                // pass every other test.
                if (isInTime(bean) && !ApkUtil.isInstalled(bean.getAppKey()) && hasValidPng(bean) && !inBlackList && checkAndAddKey(bean.getAppKey()) == false) {
                    LogPao.addAdLog(TAG + "dataList.add(bean) ＝ " + bean.getLocalImagePath());
                    adMediaBeanList.add(convertDetail(bean));
                    // With 12 qualifying beans, only the first 9 in list order are kept.
                    if (adMediaBeanList.size() >= minCount) {
                        break;
                    }
                }
            }
        }
        // An empty result is turned into null, matching the switched-off return.
        if (adMediaBeanList.size() > 0) {
            return adMediaBeanList;
        } else {
            return null;
        }
    }

    @Override
    public List<ADMediaBean> getDefaultMediaList() {
        if (!AdManagerPao.isMediaWallAdOpen()) {
            return null;
        }
        String data = AdManagerPao.getDefaultSelfAdData("19");

        Gson gson = new Gson();
        // The parsed JSON array is assigned to the inherited defaultList before getDefaultMedia is
        // called.
        defaultList = gson.fromJson(data, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultMedia();
    }

}
