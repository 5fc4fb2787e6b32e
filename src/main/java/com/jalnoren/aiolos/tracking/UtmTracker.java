package com.jalnoren.aiolos.tracking;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Campaign (UTM) records, sent as "utm", and campaign params, sent as top-level keys, until the
 * next delivered upload.
 */
public class UtmTracker {

    private static final UtmTracker instance = new UtmTracker();
    private JSONArray utms = new JSONArray();
    private final Map<String, String> params = new HashMap<>();

    private UtmTracker() {
    }

    public static UtmTracker getInstance() {
        return instance;
    }

    public synchronized JSONArray getUtm() {
        return utms;
    }

    public synchronized Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    public synchronized void clear() {
        utms = new JSONArray();
        params.clear();
    }
}
