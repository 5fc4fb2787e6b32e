package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the domestic ad system (plugin "JalnorenAd").
 */
public class BBAdSystemPao {

    private static final String PLUGIN = "JalnorenAd";

    /** The ad data JSON of a slot; "" when there is none. */
    public static String getADData(String adKind) {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("getADData").setParam(adKind).call();
        return result == null ? "" : (String) result;
    }

    /** Counts one show of the ad under key. */
    public static void writeShowTime(String key, String updateTime, String showNum) {
        SPao.get().setPluginName(PLUGIN).setMethod("writeShowTime").setParam(key, updateTime, showNum).call();
    }

    public static void addAdWebView(String adKind) {
        SPao.get().setPluginName(PLUGIN).setMethod("addAdWebView").setParam(adKind).call();
    }

    public static void writeLocalApkShowNum(String type, String appKey, String adType) {
        SPao.get().setPluginName(PLUGIN).setMethod("writeLocalApkShowNum").setParam(type, appKey, adType).call();
    }

    public static void handleLocalData(String type) {
        SPao.get().setPluginName(PLUGIN).setMethod("handleLocalData").setParam(type).call();
    }

    public static void handleLocalApkBlackListData(String type) {
        SPao.get().setPluginName(PLUGIN).setMethod("handleLocalApkBlackListData").setParam(type).call();
    }
}
