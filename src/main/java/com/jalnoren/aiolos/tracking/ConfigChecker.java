package com.jalnoren.aiolos.tracking;

/**
 * Whether the server's config (region, switches, AB groups) has been answered; uploads wait for it.
 */
public class ConfigChecker {

    private static final ConfigChecker instance = new ConfigChecker();
    private volatile boolean ready;

    private ConfigChecker() {
    }

    public static ConfigChecker getInstance() {
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
