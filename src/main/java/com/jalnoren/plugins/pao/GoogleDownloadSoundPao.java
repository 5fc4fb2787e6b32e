package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the GoogleDownloadSound plugin (language sound pack).
 */
public class GoogleDownloadSoundPao {

    private static final String PLUGIN = "GoogleDownloadSound";

    /** The sound folder for the game; "" when there is none. */
    public static String gameGetSoundPath() {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("gameGetSoundPath").setParam().call();
        return result == null ? "" : (String) result;
    }
}
