package com.jalnoren.aiolos.tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CS data (custom key/value tags such as the AB groups in use), sent as "collect" with every
 * upload while the collect switch is on.
 */
public class CollectTracker {

    private static final CollectTracker instance = new CollectTracker();
    private final JSONObject data = new JSONObject();

    private CollectTracker() {
    }

    public static CollectTracker getInstance() {
        return instance;
    }

    public synchronized void put(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The CS data, or null when none was set. */
    public synchronized JSONObject getCollectData() {
        if (data.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
