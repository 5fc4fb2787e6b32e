package com.jalnoren.aiolos.interfaces;

/** Session notifications of EventLogUploader; durations in ms. */
public interface TrackListener {
    /** A launch started; newSession tells whether it opened a new session. */
    void onSession(boolean newSession, long sinceLastSession, String sessionId);

    /** The app went to the background after this use. */
    void onUse(boolean newSession, long usedDuration);

    /** The session was flushed or the app exits after this use. */
    void onDuration(long usedDuration);
}
