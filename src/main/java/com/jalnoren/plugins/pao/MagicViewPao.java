package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.SPao;

/**
 * Calls into the MagicView plugin (the little friends' animations).
 */
public class MagicViewPao {

    private static final String PLUGIN = "MagicView";

    public static void gotoLittleFriendsAnimation(int type, String action) {
        SPao.get().setPluginName(PLUGIN).setMethod("gotoLittleFriendsAnimation").setParam(type, action).call();
    }
}
