package com.jalnoren.aiolos.interfaces;

/** Receives the use duration (ms) stored by earlier sessions, once when a new session starts. */
public interface IGetAppLastUseDurationListener {
    void receive(long durationMillis);
}
