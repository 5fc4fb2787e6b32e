package com.jalnoren.aiolos.tracking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    /** Notes one campaign record (utm_source, utm_medium, utm_campaign). */
    public synchronized void addUtm(String source, String medium, String campaign) {
        try {
            JSONObject utm = new JSONObject();
            utm.put("uso", source);
            utm.put("ume", medium);
            utm.put("uca", campaign);
            utms.put(utm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void putParam(String key, String value) {
        params.put(key, value);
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
