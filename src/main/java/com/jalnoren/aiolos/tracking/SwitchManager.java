package com.jalnoren.aiolos.tracking;

import org.json.JSONObject;

/**
 * Which optional parts the upload carries, as the server's config switches them.
 */
public class SwitchManager {

    private static final SwitchManager instance = new SwitchManager();
    private volatile SwitchConfig config = new SwitchConfig();

    private SwitchManager() {
    }

    public static SwitchManager getInstance() {
        return instance;
    }

    public SwitchConfig getConfig() {
        return config;
    }

    /** Takes the switches ("page", "crash", "collect", 1 for on) of a config answer. */
    public void update(JSONObject switches) {
        SwitchConfig next = new SwitchConfig();
        if (switches != null) {
            next.pageEnabled = switches.optInt("page") == 1;
            next.crashEnabled = switches.optInt("crash") == 1;
            next.collectEnabled = switches.optInt("collect") == 1;
        }
        config = next;
    }

    public static class SwitchConfig {
        /** Send the activated views ("page"). */
        public boolean pageEnabled;
        /** Send the cached crashes ("crash"). */
        public boolean crashEnabled;
        /** Send the CS data ("collect"). */
        public boolean collectEnabled;
    }
}
