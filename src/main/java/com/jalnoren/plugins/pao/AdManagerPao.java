/*
 * Static shortcuts that each build one SPao call to the plugin registered as "AdManager". The
 * switch getters read a missing plugin, a failed call or a non-Boolean result as false. The data
 * getter turns a null result into an empty string.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the AdManager plugin: self-ad switches, default self-ad data and ad lists.
 */
public class AdManagerPao {

    private static final String PLUGIN = "AdManager";

    /** The default ad data JSON of a slot ("1", "4", "19"); "" when there is none. */
    public static String getDefaultSelfAdData(String adType) {
        // The slot goes in as a String, so only a plugin method whose single parameter accepts a
        // String is found.
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("getDefaultSelfAdData").setParam(adType).call();
        return result == null ? "" : (String) result;
    }

    public static boolean isInspireOpen() {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("isInspireOpen").setParam().call();
        return result instanceof Boolean && (Boolean) result;
    }

    public static boolean isMediaStartUpOpen() {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("isMediaStartUpOpen").setParam().call();
        return result instanceof Boolean && (Boolean) result;
    }

    public static boolean isMediaWallAdOpen() {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("isMediaWallAdOpen").setParam().call();
        return result instanceof Boolean && (Boolean) result;
    }

    public static boolean isMediaWelcomReOpen() {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("isMediaWelcomReOpen").setParam().call();
        return result instanceof Boolean && (Boolean) result;
    }

    public static void requestAdList(String adType) {
        // The result is dropped, so the caller never learns whether the plugin exists or the
        // request ran.
        SPao.get().setPluginName(PLUGIN).setMethod("requestAdList").setParam(adType).call();
    }
}
