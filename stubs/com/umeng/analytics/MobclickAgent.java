/*
 * Stand-in for the Umeng SDK's com.umeng.analytics.MobclickAgent (the SDK is not served): each
 * event and page call is logged (tag "MobclickAgent") with its values.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /**
     * Logs one call that reached the SDK as "kind id [label=..] [map=..] [value=..]"; kind is
     * "event", "object", "value", "pageStart" or "pageEnd".
     */
    private static void log(String kind, String id, String label, Map<String, ?> map, int value) {
        Log.i(TAG, kind + " " + id + (label != null ? " label=" + label : "")
                + (map != null ? " map=" + map : "")
                + (kind.equals("value") ? " value=" + value : ""));
    }

    public static void onEvent(Context context, String eventId) {
        log("event", eventId, null, null, 0);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("event", eventId, label, null, 0);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        log("object", eventId, null, map, 0);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        log("value", eventId, null, map, du);
    }

    public static void onPageStart(String page) {
        log("pageStart", page, null, null, 0);
    }

    public static void onPageEnd(String page) {
        log("pageEnd", page, null, null, 0);
    }
}
