/*
 * Feeds analytics: trackEvent sends one tag/status pair under a fixed event id, and
 * buildAnalysisBeans prepares a fixed batch of eight status records for an app key.
 */
package com.jalnoren.plugin.googlewebview.analytics;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisHelper {

    public static void trackEvent(String analysisTag, String status) {
        // A blank tag or status sends nothing; otherwise the map holds exactly that one entry.
        if (TextUtils.isEmpty(analysisTag) || TextUtils.isEmpty(status)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(analysisTag, status);
        AiolosAnalytics.get().startTrack(AnalyticsIds.AnalysisCodes.trackEventId, map);
    }

    public static List<AnalysisBean> buildAnalysisBeans(OpenAppBean bean) {
        List<AnalysisBean> list = new ArrayList<>();
        try {
            // Beans one to four share apiTag "1" and the app key; clone carries those over, so
            // each copy overrides only status and its matching status code in str1.
            AnalysisBean data1 = new AnalysisBean();
            data1.status = "1";
            data1.apiTag = "1";
            data1.str1 = AnalyticsIds.AnalysisCodes.statusOneCode;
            data1.str2 = bean.appKey;
            AnalysisBean data2 = data1.clone();
            data2.status = "2";
            data2.str1 = AnalyticsIds.AnalysisCodes.statusTwoCode;
            AnalysisBean data3 = data1.clone();
            data3.status = "3";
            data3.str1 = AnalyticsIds.AnalysisCodes.statusThreeCode;
            AnalysisBean data4 = data1.clone();
            data4.status = "4";
            data4.str1 = AnalyticsIds.AnalysisCodes.statusFourCode;
            // Beans five to eight repeat the same four status steps under apiTag "3", so the list
            // runs status 1 to 4 for tag 1, then 1 to 4 for tag 3.
            AnalysisBean data5 = new AnalysisBean();
            data5.status = "1";
            data5.apiTag = "3";
            data5.str1 = AnalyticsIds.AnalysisCodes.statusOneCode;
            data5.str2 = bean.appKey;
            AnalysisBean data6 = data5.clone();
            data6.status = "2";
            data6.str1 = AnalyticsIds.AnalysisCodes.statusTwoCode;
            AnalysisBean data7 = data5.clone();
            data7.status = "3";
            data7.str1 = AnalyticsIds.AnalysisCodes.statusThreeCode;
            AnalysisBean data8 = data5.clone();
            data8.status = "4";
            data8.str1 = AnalyticsIds.AnalysisCodes.statusFourCode;
            // Nothing is added until all eight beans are built, so a failure above, such as a null
            // bean, leaves the list empty rather than partly filled.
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
