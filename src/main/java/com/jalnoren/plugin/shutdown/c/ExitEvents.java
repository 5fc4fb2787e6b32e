/*
 * Connects ad media data to the exit screen's analytics. It converts an ADMediaBean into an
 * OpenAppBean, classifying it as an all-age self ad, a single-age self ad or a default image, and
 * sends Umeng events keyed by that bean.
 */
package com.jalnoren.plugin.shutdown.c;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.shutdown.a.AnalysisBeanFactory;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.BusinessAdUtil;

/**
 * Description :退出界面友盟事件
 */
public class ExitEvents {

    public static void sendExitEvent(String label, OpenAppBean openAppBean) {
        // Default ads report appKey as the id and every other type reports appId, matching the id
        // stored in the analysis records.
        if (BusinessAdUtil.isDefaultAd(openAppBean.adType)) {
            UmengAnalytics.get().sendEventWithMap(label, openAppBean.describe, openAppBean.appKey);
        } else {
            UmengAnalytics.get().sendEventWithMap(label, openAppBean.describe, openAppBean.appId);
        }
    }

    public static OpenAppBean toOpenAppBean(ADMediaBean bean) {
        OpenAppBean openAppBean = new OpenAppBean();
        openAppBean.type = "2";
        openAppBean.appId = bean.getAdID();
        openAppBean.appKey = bean.getAppKey();
        openAppBean.url = bean.getAppLink();
        openAppBean.appName = bean.getAppName();
        // The checks run in this order and the first match wins. If none match, describe and
        // adType stay unset, and the analysis list then reports a non-default ad using appId.
        if (BusinessAdUtil.isAllAgeSelfAd(bean.getMediaType())) {
            openAppBean.describe = "通龄";
            openAppBean.adType = "selfad";
        } else if (BusinessAdUtil.isOneAgeSelfAd(bean.getMediaType())) {
            openAppBean.describe = BusinessAdUtil.getStrFromMediaAge(bean.getMediaAge());
            openAppBean.adType = "selfad";
        } else if (BusinessAdUtil.isDefaultAd(bean.getAdType())) {
            openAppBean.describe = "默认图";
            openAppBean.adType = "default";
        }
        // This must run after describe and adType are set, because the factory reads both.
        openAppBean.analysisBeanList = AnalysisBeanFactory.buildAnalysisList(openAppBean);
        return openAppBean;
    }

    /**
     * Only type and appKey are filled in, which is all the status 3/4 records need.
     */
    public static OpenAppBean toBasicOpenAppBean(ADMediaBean bean) {
        OpenAppBean openAppBean = new OpenAppBean();
        openAppBean.type = "2";
        openAppBean.appKey = bean.getAppKey();
        openAppBean.analysisBeanList = AnalysisBeanFactory.buildSecondaryAnalysisList(openAppBean);
        return openAppBean;
    }
}
