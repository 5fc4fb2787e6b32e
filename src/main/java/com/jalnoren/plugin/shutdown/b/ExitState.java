/*
 * Keeps one process-wide on/off flag in a lazily created singleton. The flag starts true, and the
 * exit dialogs set it back to true whenever they close.
 */
package com.jalnoren.plugin.shutdown.b;

/**
 * Description :退出状态单例，保存一个开关标记
 */
public class ExitState {

    private boolean enabled = true;

    private static class Holder {
        private static final ExitState INSTANCE = new ExitState();
    }

    public synchronized static ExitState getInstance() {
        return Holder.INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
