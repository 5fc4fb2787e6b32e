/*
 * Starts and stops the play-time timer by sending a parameterless method name to the Timer plugin
 * through SPao; results are dropped.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the Timer plugin (the play-time timer).
 */
public class TimerPao {

    private static final String PLUGIN = "Timer";

    public static void startTime() {
        SPao.get().setPluginName(PLUGIN).setMethod("startTime").setParam().call();
    }

    public static void stopTime() {
        SPao.get().setPluginName(PLUGIN).setMethod("stopTime").setParam().call();
    }
}
