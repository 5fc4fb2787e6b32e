package com.jalnoren.plugin.admanager.util;

import com.jalnoren.utils.SpUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The ad switches of the ad config, kept in SpUtil so that a start uses those of the last config.
 * "1" is on and "0" off; a switch never received is on. The third-party startup switch is read by
 * AdManager itself, with BaseServiceManager.mDefaultStartupState as its default.
 */
public class AdSwitches {
    public static final String STARTUP = "thirdad_startup_state";
    public static final String BANNER = "thirdad_banner_state";
    public static final String MEDIA_STARTUP = "media_startup_state";
    public static final String MEDIA_WELCOME = "media_welcome_state";
    public static final String MEDIA_WALL = "media_wall_state";
    public static final String INSPIRE = "inspire_state";

    private static final String[] KEYS = {STARTUP, BANNER, MEDIA_STARTUP, MEDIA_WELCOME, MEDIA_WALL, INSPIRE};

    /**
     * Keeps every known switch that the config holds; others are left as they are.
     */
    public static void save(JsonObject switches) {
        if (switches == null) {
            return;
        }
        for (String key : KEYS) {
            JsonElement value = switches.get(key);
            if (value != null && !value.isJsonNull()) {
                SpUtil.putString(key, value.getAsString());
            }
        }
    }

    public static boolean isBannerEnabled() {
        return isOn(BANNER);
    }

    public static boolean isMediaStartUpOpen() {
        return isOn(MEDIA_STARTUP);
    }

    public static boolean isMediaWelcomReOpen() {
        return isOn(MEDIA_WELCOME);
    }

    public static boolean isMediaWallAdOpen() {
        return isOn(MEDIA_WALL);
    }

    public static boolean isInspireOpen() {
        return isOn(INSPIRE);
    }

    private static boolean isOn(String key) {
        return !"0".equals(SpUtil.getString(key, "1"));
    }
}
