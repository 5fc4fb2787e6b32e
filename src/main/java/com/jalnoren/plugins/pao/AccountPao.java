package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the Account plugin.
 */
public class AccountPao {

    private static final String PLUGIN = "Account";

    /** Whether the user has paid; false when the plugin is missing. */
    public static boolean isPaid() {
        Object result = SPao.get().setPluginName(PLUGIN).setMethod("isPaid").setParam().call();
        return result instanceof Boolean && (Boolean) result;
    }
}
