package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the Log plugin.
 */
public class LogPao {

    private static final String PLUGIN = "Log";

    /** Adds one line to the ad log. */
    public static void addAdLog(String log) {
        SPao.get().setPluginName(PLUGIN).setMethod("addAdLog").setParam(log).call();
    }
}
