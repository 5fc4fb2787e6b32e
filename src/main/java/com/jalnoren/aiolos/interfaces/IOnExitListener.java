package com.jalnoren.aiolos.interfaces;

/** Called when the exit upload has finished, failed or timed out, or could not start. */
public interface IOnExitListener {
    void onExit();
}
