/*
 * Stand-in for the Umeng SDK's com.umeng.analytics.MobclickAgent (the SDK is not served): each
 * event and page call is logged with its values and kept in a list that tests can read.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** One call that reached the SDK. */
    public static class Event {
        /** "event", "object", "value", "pageStart" or "pageEnd". */
        public final String kind;
        public final String id;
        public final String label;
        public final Map<String, Object> map;
        public final int value;

        Event(String kind, String id, String label, Map<String, ?> map, int value) {
            this.kind = kind;
            this.id = id;
            this.label = label;
            this.map = map == null ? null : new LinkedHashMap<String, Object>(map);
            this.value = value;
        }

        @Override
        public String toString() {
            return kind + " " + id + (label != null ? " label=" + label : "")
                    + (map != null ? " map=" + map : "") + (kind.equals("value") ? " value=" + value : "");
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private static void keep(Event event) {
        Log.i(TAG, event.toString());
        EVENTS.add(event);
    }

    public static void onEvent(Context context, String eventId) {
        keep(new Event("event", eventId, null, null, 0));
    }

    public static void onEvent(Context context, String eventId, String label) {
        keep(new Event("event", eventId, label, null, 0));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        keep(new Event("object", eventId, null, map, 0));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        keep(new Event("value", eventId, null, map, du));
    }

    public static void onPageStart(String page) {
        keep(new Event("pageStart", page, null, null, 0));
    }

    public static void onPageEnd(String page) {
        keep(new Event("pageEnd", page, null, null, 0));
    }

    /** The calls kept so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearEvents() {
        EVENTS.clear();
    }
}
