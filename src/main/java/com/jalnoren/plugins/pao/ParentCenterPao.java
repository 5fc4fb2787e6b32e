/*
 * Forwards parent-center calls to the ParentCenter plugin through the SPao builder, with no
 * parameters and no result used.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the ParentCenter plugin.
 */
public class ParentCenterPao {

    private static final String PLUGIN = "ParentCenter";

    public static void exitGameEvents() {
        SPao.get().setPluginName(PLUGIN).setMethod("exitGameEvents").setParam().call();
    }

    public static void showParentCenter() {
        SPao.get().setPluginName(PLUGIN).setMethod("showParentCenter").setParam().call();
    }
}
