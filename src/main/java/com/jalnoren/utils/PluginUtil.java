package com.jalnoren.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/** The registry of the plugins that App loaded, by name. */
public enum PluginUtil {
    INSTANCE;

    private final Map<String, Object> plugins = new LinkedHashMap<>();

    public synchronized void register(String name, Object plugin) {
        plugins.put(name, plugin);
    }

    /** The plugin registered under that name, or null. */
    public synchronized Object getPlugin(String name) {
        return plugins.get(name);
    }
}
