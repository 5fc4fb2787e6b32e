/*
 * Builds the analysis records attached to an OpenAppBean when a jump is recorded. The four-entry
 * list shares apiTag "2", the describe text and an id chosen by ad type, and differs only in
 * status and str1. The two-entry list covers statuses 3 and 4 with apiTag "1" and the appKey.
 * Later entries are clones of the first, so shared fields are set once.
 */
package com.jalnoren.plugin.shutdown.a;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.utils.BusinessAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :记录跳转信息的分析项创建工厂
 */
public class AnalysisBeanFactory {
    /**
     * 创建四个状态的分析项
     */
    public static List<AnalysisBean> buildAnalysisList(OpenAppBean openAppBean) {
        List<AnalysisBean> tips = new ArrayList<>();
        try {
            AnalysisBean tip1 = new AnalysisBean();
            tip1.status = "1";
            tip1.apiTag = "2";
            tip1.str1 = "aeb35d2b061641c58cd7ae90d5d09b85";
            tip1.str2 = openAppBean.describe;
            // Default ads are identified by appKey and all others by appId, the same choice
            // ExitEvents.sendExitEvent makes.
            if (BusinessAdUtil.isDefaultAd(openAppBean.adType)) {
                tip1.str3 = openAppBean.appKey;
            } else {
                tip1.str3 = openAppBean.appId;
            }
            // Each clone starts from tip1's shared fields, so only status and str1 are overwritten
            // afterwards.
            AnalysisBean tip2 = tip1.clone();
            tip2.status = "2";
            tip2.str1 = "ce0cb2ba893141279cfd1b2037759d8f";
            AnalysisBean tip3 = tip1.clone();
            tip3.status = "3";
            tip3.str1 = "6d892f1805c24e87b1c2874fe9e11812";
            AnalysisBean tip4 = tip1.clone();
            tip4.status = "4";
            tip4.str1 = "0ac06b84f9db40af997102c13e6d0902";

            // The adds come after all clones, so if a clone fails nothing has been added and an
            // empty list is returned. A null openAppBean throws, because only
            // CloneNotSupportedException is caught.
            tips.add(tip1);
            tips.add(tip2);
            tips.add(tip3);
            tips.add(tip4);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return tips;
    }

    /**
     * 创建状态3和状态4的分析项
     */
    public static List<AnalysisBean> buildSecondaryAnalysisList(OpenAppBean openAppBean) {
        List<AnalysisBean> tips = new ArrayList<>();
        try {
            AnalysisBean tip3 = new AnalysisBean();
            tip3.status = "3";
            tip3.apiTag = "1";
            tip3.str1 = "49B876962525378BA25379F88EF48708";
            tip3.str2 = openAppBean.appKey;
            AnalysisBean tip4 = tip3.clone();
            tip4.status = "4";
            tip4.str1 = "81AF1E18CC9868F5BF6958F135598538";

            tips.add(tip3);
            tips.add(tip4);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return tips;
    }
}
