/*
 * Supplies the splash-screen self ad for slot "1". Unlike the wall and welcome sources, it returns
 * at most one ad and checks no on/off switch. convertToMedia walks the fetched details and stops
 * at the first one that toMediaIfAvailable accepts. getImageUrl, getDefaultImage, getImagePath and
 * setDefaultImage all choose the vertical or the normal image field from
 * App.get().isScreenVertical, so orientation decides which field is read and written. A failed
 * image goes to startDownload, which sends analytics events on start and on success and calls
 * onAdShown after both success and failure.
 */
package com.jalnoren.plugin.googlead.selfad;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :开屏
 */

public class SplashAdSource extends SelfAdManager {

    public SplashAdSource() {
        TAG = "开屏";
        channel = "startup/";
        // No minCount is set, because convertToMedia never yields more than one ad.
        init("1");
    }


    @Override
    protected void onImageFailed(GoogleADDetailBean detailBean) {
        startDownload(detailBean);
    }

    /**
     * 开始下载图片
     */
    private void startDownload(final GoogleADDetailBean detailBean) {
        downloadImage(detailBean, new DownloadCallback() {
            @Override
            public void onStart(GoogleADDetailBean bean) {
                //开屏图片开始下载
                UmengAnalytics.get().sendEvent("F6488AC37A1D2D5675B398EF9C9E2921");
            }

            @Override
            public void onDownloaded(GoogleADDetailBean bean, DownloadInfo downloadInfo) {
                //开屏图片下载成功
                UmengAnalytics.get().sendEvent("038E78A991AC3F4F0C0C5E8BCD313C3C");
                onAdShown(bean);
            }

            @Override
            public void onFail(GoogleADDetailBean bean, DownloadInfo downloadInfo) {
                //开屏图片下载失败
                onAdShown(bean);
            }
        });
    }

    @Override
    protected List<ADMediaBean> convertToMedia(List<GoogleADDetailBean> adDetailBeanList) {
        List<ADMediaBean> adMediaBeanList = null;

        // adDetailBeanList is iterated without a null check, so a null list throws
        // NullPointerException. An empty list leaves the result null.
        for (GoogleADDetailBean adDetailBean : adDetailBeanList) {
            // toMediaIfAvailable returns either null or a one-element list, so the first non-null
            // result is the whole answer.
            adMediaBeanList = toMediaIfAvailable(adDetailBean);
            if (adMediaBeanList != null) {
                break;
            }
        }
        return adMediaBeanList;
    }

    /**
     * 竖屏情况下显示竖屏图片
     **/
    @Override
    public String getImageUrl(GoogleADDetailBean detailBean) {
        // Orientation is read on each call, so a rotation between calls changes which URL is
        // returned.
        if (App.get().isScreenVertical) {
            return detailBean.getVerticalImage();
        } else {
            return detailBean.getImage();
        }
    }

    @Override
    public String getDefaultImage(DefaultDataBean detailBean) {
        if (App.get().isScreenVertical) {
            return detailBean.getVerticalImage();
        } else {
            return detailBean.getImage();
        }
    }

    private List<ADMediaBean> toMediaIfAvailable(GoogleADDetailBean adDetailBean) {
        // isInBlackList runs before the null test below, so a null element reaches it first.
        boolean inBlackList = isInBlackList(adDetailBean);
        List<ADMediaBean> adMediaBeanList = new ArrayList<>();
        // Unlike the other sources, this checks the local image file with BBFileUtil.checkFile
        // instead of hasValidPng and skips checkAndAddKey.
        if (adDetailBean != null && isInTime(adDetailBean) && !ApkUtil.isInstalled(adDetailBean.getAppKey()) && !inBlackList && BBFileUtil.checkFile(adDetailBean.getLocalImagePath())) {
            adMediaBeanList.add(convertDetail(adDetailBean));
            return adMediaBeanList;
        } else {
            return null;
        }
    }


    @Override
    public List<ADMediaBean> getDefaultMediaList() {

        // Default data for slot "1" is parsed on every call, with no switch check.
        String data = AdManagerPao.getDefaultSelfAdData("1");

        Gson gson = new Gson();
        defaultList = gson.fromJson(data, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultMedia();
    }

    @Override
    protected String getImagePath(DefaultDataBean bean) {
        return  App.get().isScreenVertical ? bean.getVerticalImage() : bean.getImage();
    }

    @Override
    protected void setDefaultImage(DefaultDataBean bean, String path) {
        // The path goes into the field for the current orientation, so getImagePath returns it
        // only while the screen is in that same orientation.
        if (App.get().isScreenVertical) {
            bean.setVerticalImage(path);
        } else {
            bean.setImage(path);
        }
    }

}
