package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the HotFix plugin (game patches).
 */
public class HotFixPao {

    private static final String PLUGIN = "HotFix";

    /** The folder of the game patch; "" when there is none. */
    public static String getGamePatchPath() {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("getGamePatchPath").setParam().call();
        return result == null ? "" : (String) result;
    }

    public static void startRequestServiceHotFixInfo() {
        SPao.get().setPluginName(PLUGIN).setMethod("startRequestServiceHotFixInfo").setParam().call();
    }
}
