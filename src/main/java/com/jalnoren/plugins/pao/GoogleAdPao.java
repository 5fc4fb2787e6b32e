package com.jalnoren.plugins.pao;

import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugins.SPao;

/**
 * Calls into the GoogleAd plugin (self-promotion ads of the international build).
 */
public class GoogleAdPao {

    private static final String PLUGIN = "GoogleAd";

    /** The cached ad data JSON of a slot; "" when there is none. */
    public static String getADData(String adKind) {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("getADData").setParam(adKind).call();
        return result == null ? "" : (String) result;
    }

    /** Hands the received data of a slot to its handler. */
    public static void onAdDataReceived(String kind, GoogleDataBean data) {
        SPao.get().setPluginName(PLUGIN).setMethod("onAdDataReceived").setParam(kind, data).call();
    }

    /** A self ad was shown: its key "selfad_<slot>_<ident>" counts towards its show limit. */
    public static void dispatchAdEvent(String key, String updateTime, String showNum) {
        SPao.get().setPluginName(PLUGIN).setMethod("dispatchAdEvent").setParam(key, updateTime, showNum).call();
    }

    /** Preloads the cached ads of every slot. */
    public static void loadAdType() {
        SPao.get().setPluginName(PLUGIN).setMethod("loadAdType").setParam().call();
    }
}
