package com.jalnoren.plugin.admanager.token;

import com.jalnoren.utils.PluginUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The banner and startup ad networks: advertiser type code to plugin name. Codes "2" and "12" are
 * the same network.
 */
public class AdPluginRegistry {

    private static final Map<String, String> PLUGIN_NAMES = new LinkedHashMap<>();

    static {
        PLUGIN_NAMES.put("2", "Baidu");
        PLUGIN_NAMES.put("12", "Baidu");
        PLUGIN_NAMES.put("13", "GDT");
    }

    /** Each network's plugin name once, in code order. */
    public static List<String> getPluginNames() {
        List<String> names = new ArrayList<>();
        for (String name : PLUGIN_NAMES.values()) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** The plugin name for an advertiser type, or null for an unknown type. */
    public static String getPluginName(String advertiserType) {
        return advertiserType == null ? null : PLUGIN_NAMES.get(advertiserType);
    }

    /** The loaded network plugin for an advertiser type, or null. */
    public static AdNetwork getNetwork(String advertiserType) {
        String name = getPluginName(advertiserType);
        return name == null ? null : getNetworkByName(name);
    }

    static AdNetwork getNetworkByName(String name) {
        Object plugin = PluginUtil.INSTANCE.getPlugin(name);
        return plugin instanceof AdNetwork ? (AdNetwork) plugin : null;
    }
}
