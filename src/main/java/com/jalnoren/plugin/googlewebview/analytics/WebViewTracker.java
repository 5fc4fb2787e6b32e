/*
 * Reports web-box app clicks and open results to the Aiolos and Umeng analytics clients and
 * prepares batches of status beans. Each sender first returns early for the international build,
 * then checks the bean fields it needs. Aiolos labels join describe and position, while Umeng
 * events use the describe text normalized by BoxHelper as topic. fillGoogleUtm and buildEventBeans
 * skip the international check.
 */
package com.jalnoren.plugin.googlewebview.analytics;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.plugin.googlewebview.base.urls.BoxHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewTracker {

    public static void recordClickEvent(OpenAppBean bean) {
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        // describe, appKey and position must all be non-empty; the label joins describe and
        // position, e.g. "banner" and "3" give "banner_3", and the value is the app key.
        if (bean == null || TextUtils.isEmpty(bean.describe) || TextUtils.isEmpty(bean.appKey) || TextUtils.isEmpty(bean.position)) {
            return;
        }
        AiolosAnalytics.get().recordEvent(AnalyticsIds.EventCodes.recordEventId, bean.describe + "_" + bean.position, bean.appKey);
    }

    public static void recordValueEvent(OpenAppBean bean, String appId) {
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        if (bean == null || TextUtils.isEmpty(bean.describe) || TextUtils.isEmpty(bean.appKey) || TextUtils.isEmpty(bean.position)) {
            return;
        }
        // Same label as the click event, but the value is the caller's appId, which is not checked
        // for empty.
        AiolosAnalytics.get().recordEvent(AnalyticsIds.EventCodes.recordValueEventId, bean.describe + "_" + bean.position, appId);
    }

    public static void sendUmengEvent(OpenAppBean bean, boolean status) {
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        // position is not required here because only the topic and appId are sent, yet appKey must
        // still be present even though it is not sent.
        if (bean == null || TextUtils.isEmpty(bean.describe) || TextUtils.isEmpty(bean.appKey)) {
            return;
        }
        String umengEvent;
        // The boolean only chooses between the two event ids; the payload is the same topic and
        // appId either way.
        if (status) {
            umengEvent = UmengIds.UmengEventCodes.umengTrueEvent;
        } else {
            umengEvent = UmengIds.UmengEventCodes.umengFalseEvent;
        }
        String topicName = BoxHelper.normalizeTopic(bean.describe);
        UmengAnalytics.get().sendEventWithMap(umengEvent, topicName, bean.appId);
    }

    public static void sendUmengStatusEvent(OpenAppBean bean, boolean status) {
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        if (bean == null || TextUtils.isEmpty(bean.describe) || TextUtils.isEmpty(bean.appKey)) {
            return;
        }
        String umengEvent;
        if (status) {
            umengEvent = UmengIds.UmengEventCodes.umengStatusTrueEvent;
        } else {
            umengEvent = UmengIds.UmengEventCodes.umengStatusFalseEvent;
        }
        String topicName = BoxHelper.normalizeTopic(bean.describe);
        UmengAnalytics.get().sendEventWithMap(umengEvent, topicName, bean.appId);
    }

    public static void trackMapEvent(OpenAppBean bean, String position) {
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        // No field checks here, so bean must be non-null; the map holds one entry from appKey to
        // position, and describe is passed separately.
        Map<String,String> map = new HashMap<>();
        map.put(bean.appKey,position);
        AiolosAnalytics.get().startTrack(AnalyticsIds.EventCodes.trackMapEventId, bean.describe, map);
    }

    public static void fillGoogleUtm(OpenAppBean bean){
        // Only these two exact describe values set googleUTM; any other value leaves the field
        // unchanged.
        if (TextUtils.equals("banner", bean.describe)) {
            bean.googleUTM = "网页盒子_Banner";
        } else if (TextUtils.equals("产品图标", bean.describe)) {
            bean.googleUTM = "网页盒子_图标";
        }
    }

    public static List<AnalysisBean> buildEventBeans(OpenAppBean bean) {
        List<AnalysisBean> list = new ArrayList<>();
        try {
            // Beans one to four use apiTag "2" with the Umeng status codes, the normalized topic
            // and appId; clones keep these and override status and str1.
            AnalysisBean data1 = new AnalysisBean();
            data1.status = "1";
            data1.apiTag = "2";
            data1.str1 = UmengIds.UmengEventCodes.apiTwoCode;
            data1.str2 = BoxHelper.normalizeTopic(bean.describe);
            data1.str3 = bean.appId;
            AnalysisBean data2 = data1.clone();
            data2.status = "2";
            data2.str1 = UmengIds.UmengEventCodes.statusTwoApiTwoCode;
            AnalysisBean data3 = data1.clone();
            data3.status = "3";
            data3.str1 = UmengIds.UmengEventCodes.statusThreeApiTwoCode;
            AnalysisBean data4 = data1.clone();
            data4.status = "4";
            data4.str1 = UmengIds.UmengEventCodes.statusFourApiTwoCode;
            // Beans five to eight use apiTag "3" with the Aiolos status codes, the
            // describe_position label and appKey, matching the click event's arguments.
            AnalysisBean data5 = new AnalysisBean();
            data5.status = "1";
            data5.apiTag = "3";
            data5.str1 = AnalyticsIds.EventCodes.apiThreeStatusOneCode;
            data5.str2 = bean.describe + "_" + bean.position;
            data5.str3 = bean.appKey;
            AnalysisBean data6 = data5.clone();
            data6.status = "2";
            data6.str1 = AnalyticsIds.EventCodes.apiThreeStatusTwoCode;
            AnalysisBean data7 = data5.clone();
            data7.status = "3";
            data7.str1 = AnalyticsIds.EventCodes.apiThreeStatusThreeCode;
            AnalysisBean data8 = data5.clone();
            data8.status = "4";
            data8.str1 = AnalyticsIds.EventCodes.apiThreeStatusFourCode;
            // Adding only after all eight are built means any failure above, such as a null bean,
            // returns an empty list instead of a partial one.
            list.add(data1);
            list.add(data2);
            list.add(data3);
            list.add(data4);
            list.add(data5);
            list.add(data6);
            list.add(data7);
            list.add(data8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
