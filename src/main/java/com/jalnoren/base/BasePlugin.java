package com.jalnoren.base;

/**
 * A plugin module of the shell. App registers each plugin in PluginUtil by its name and then
 * calls start() once; Paos and SPao reach its public methods by name.
 */
public abstract class BasePlugin {

    /** Sets the plugin's module going; App calls it once, on the main thread, after onCreate. */
    public abstract void start();

    /** Whether the plugin is ready for use; a plugin that can tell overrides it. */
    public boolean check() {
        return true;
    }
}
