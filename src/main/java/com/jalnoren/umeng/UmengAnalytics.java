package com.jalnoren.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Umeng statistics of the shell: every event is handed to the Umeng SDK's MobclickAgent.
 * An event without an id is dropped.
 */
public class UmengAnalytics {

    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    /** Start times of the timed events begun by onEventBegin, by id, key and value. */
    private final Map<String, Long> eventStarts = new HashMap<>();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    private Context context() {
        return App.get();
    }

    public void sendEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) return;
        MobclickAgent.onEvent(context(), eventId);
    }

    public void sendEvent(String eventId, String label) {
        if (TextUtils.isEmpty(eventId)) return;
        MobclickAgent.onEvent(context(), eventId, label);
    }

    /**
     * withChannel true sends the label as a map that also carries the app's channel, so the
     * event can be split by channel.
     */
    public void sendEvent(String eventId, String label, boolean withChannel) {
        if (!withChannel) {
            sendEvent(eventId, label);
            return;
        }
        if (TextUtils.isEmpty(eventId)) return;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("label", label);
        map.put("channel", App.get().channel);
        MobclickAgent.onEventObject(context(), eventId, map);
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        sendEventWithMap(eventId, key, value, false);
    }

    /** The event carries {key: value}; withChannel true adds the app's channel to the map. */
    public void sendEventWithMap(String eventId, String key, String value, boolean withChannel) {
        if (TextUtils.isEmpty(eventId)) return;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        if (withChannel) {
            map.put("channel", App.get().channel);
        }
        MobclickAgent.onEventObject(context(), eventId, map);
    }

    /** A counted event: value is the number Umeng sums up. */
    public void sendEventValue(String eventId, int value) {
        if (TextUtils.isEmpty(eventId)) return;
        MobclickAgent.onEventValue(context(), eventId, new HashMap<String, String>(), value);
    }

    public void sendEventValueWithMap(String eventId, String key, String value, int du) {
        if (TextUtils.isEmpty(eventId)) return;
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEventValue(context(), eventId, map, du);
    }

    /** A counted event split by the user's age. */
    public void sendEventValueWithAge(String eventId, String age, int du) {
        if (TextUtils.isEmpty(eventId)) return;
        Map<String, String> map = new HashMap<>();
        map.put("age", age);
        MobclickAgent.onEventValue(context(), eventId, map, du);
    }

    /** jsonMsg is a JSON object whose members become the event's attributes; bad JSON is dropped. */
    public void onEventObject(String eventId, String jsonMsg) {
        if (TextUtils.isEmpty(eventId)) return;
        try {
            JSONObject json = new JSONObject(jsonMsg);
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
            MobclickAgent.onEventObject(context(), eventId, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void beginPage(String page) {
        MobclickAgent.onPageStart(page);
    }

    public void endPage(String page) {
        MobclickAgent.onPageEnd(page);
    }

    /** Starts a timed event; onEventEnd with the same id, key and value sends it with its duration. */
    public synchronized void onEventBegin(String eventId, String key, String value) {
        eventStarts.put(eventId + "|" + key + "|" + value, System.currentTimeMillis());
    }

    /**
     * Ends a timed event begun by onEventBegin and sends {key: value} with the time it ran, in
     * milliseconds. An event that was never begun is not sent.
     */
    public synchronized void onEventEnd(Context context, String eventId, String key, String value) {
        Long start = eventStarts.remove(eventId + "|" + key + "|" + value);
        if (start == null || TextUtils.isEmpty(eventId)) return;
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEventValue(context, eventId, map, (int) (System.currentTimeMillis() - start));
    }
}
