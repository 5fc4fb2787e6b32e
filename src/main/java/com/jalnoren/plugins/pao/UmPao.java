/*
 * Static forwarders from the game's routes to the UmengAnalytics singleton, each passing its
 * arguments unchanged.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;
import com.jalnoren.umeng.UmengAnalytics;

/**
 * Umeng statistics for the game's routes: each call goes to UmengAnalytics.
 */
public class UmPao {

    public static void beginPage(String page) {
        UmengAnalytics.get().beginPage(page);
    }

    public static void endPage(String page) {
        UmengAnalytics.get().endPage(page);
    }

    /**
     * Starts a timed event keyed by id, key and value together; onEventEnd needs the same three to
     * send its duration.
     */
    public static void onEventBegin(String eventId, String key, String value) {
        UmengAnalytics.get().onEventBegin(eventId, key, value);
    }

    /**
     * The app is the context the duration event is sent with; an end without a matching begin
     * sends nothing.
     */
    public static void onEventEnd(App app, String eventId, String key, String value) {
        UmengAnalytics.get().onEventEnd(app, eventId, key, value);
    }

    public static void sendEvent(String eventId) {
        UmengAnalytics.get().sendEvent(eventId);
    }

    public static void sendEvent(String eventId, String label) {
        UmengAnalytics.get().sendEvent(eventId, label);
    }

    public static void sendEventWithMap(String eventId, String key, String value) {
        UmengAnalytics.get().sendEventWithMap(eventId, key, value);
    }
}
