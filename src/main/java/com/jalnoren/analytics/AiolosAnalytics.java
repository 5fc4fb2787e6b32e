/*
 * Forwards each statistics call of the shell unchanged to the Aiolos singleton, so the order and
 * threading of the work follow Aiolos. The one exception is the labelled startTrack overload,
 * which adds the track straight to the track logger. Apart from its single instance, the class
 * keeps no state.
 */
package com.jalnoren.analytics;

import android.content.Context;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.tracking.TrackLogger;

import java.util.Map;

/**
 * Aiolos statistics of the shell: each call is handed to the Aiolos SDK.
 */
public class AiolosAnalytics {

    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void recordEvent(String eventId) {
        Aiolos.getInstance().recordEvent(eventId);
    }

    public void recordEvent(String eventId, String value) {
        Aiolos.getInstance().recordEvent(eventId, value);
    }

    public void recordEvent(String eventId, String value, String category) {
        Aiolos.getInstance().recordEvent(eventId, value, category);
    }

    public void startEvent(String eventId) {
        Aiolos.getInstance().startEvent(eventId);
    }

    public void startEvent(String eventId, String value) {
        Aiolos.getInstance().startEvent(eventId, value);
    }

    public void startEvent(String eventId, String value, String category) {
        Aiolos.getInstance().startEvent(eventId, value, category);
    }

    public void endEvent(String eventId) {
        Aiolos.getInstance().endEvent(eventId);
    }

    public void startTrack(String trackId, Map<String, String> params) {
        Aiolos.getInstance().startTrack(trackId, params);
    }

    /** A track with a second level (e.g. the box topic) besides the track id. */
    public void startTrack(String trackId, String label, Map<String, String> params) {
        // Skips Aiolos and calls TrackLogger directly, with the label as the second level, unlike
        // the two-argument overload.
        TrackLogger.getInstance().addTrackWithParams(trackId, label, params);
    }

    public void viewActivating(String screenName) {
        Aiolos.getInstance().viewActivating(screenName);
    }

    public void viewActivating(String screenName, String spriteName) {
        Aiolos.getInstance().viewActivating(screenName, spriteName);
    }

    /**
     * The error calls pass the script error text, or the native crash file path and its extra,
     * through exactly as given.
     */
    public void caughtLuaError(String exception) {
        Aiolos.getInstance().caughtLuaError(exception);
    }

    public void caughtU3dError(String exception) {
        Aiolos.getInstance().caughtU3dError(exception);
    }

    public void cppCrashPath(String path) {
        Aiolos.getInstance().cppCrashPath(path);
    }

    public void cppCrashPath(String path, String extra) {
        Aiolos.getInstance().cppCrashPath(path, extra);
    }

    /**
     * Returns whatever Aiolos gives for the context passed in; the application context is not put
     * in its place.
     */
    public String getAndroidId(Context context) {
        return Aiolos.getInstance().getAndroidId(context);
    }
}
