package com.jalnoren.aiolos;

/**
 * Run-time settings of the SDK.
 */
public class AiolosConfig {

    private static final AiolosConfig instance = new AiolosConfig();
    private volatile boolean debug;

    private AiolosConfig() {
    }

    public static AiolosConfig getInstance() {
        return instance;
    }

    /** Debug mode: the SDK logs its steps and payloads. */
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
