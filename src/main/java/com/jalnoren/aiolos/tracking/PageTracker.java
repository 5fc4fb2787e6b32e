/*
 * Collects one JSON entry per activated view (screen, optional sprite, time and running session
 * id) until clearPages swaps in an empty array. getPages returns a copy rebuilt from the JSON
 * text, so later additions do not show up in an array already handed out.
 */
package com.jalnoren.aiolos.tracking;

import com.jalnoren.aiolos.AiolosConstants;
import com.jalnoren.aiolos.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views the game activated since the last delivered upload, sent as "page".
 */
public class PageTracker {

    private static final PageTracker instance = new PageTracker();
    private JSONArray pages = new JSONArray();

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return instance;
    }

    /** Notes the activated screen and, when given, its sprite. */
    public synchronized void addPage(String screen, String sprite) {
        try {
            JSONObject page = new JSONObject();
            page.put("scr", screen);
            // putOpt skips a null value, so a missing sprite or session id leaves its key absent.
            page.putOpt("spr", sprite);
            page.put("stm", TimeUtil.now());
            page.putOpt("sid", AiolosConstants.currentSessionId);
            pages.put(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized JSONArray getPages() {
        try {
            // A failed copy gives an empty array, never null.
            return new JSONArray(pages.toString());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized void clearPages() {
        pages = new JSONArray();
    }
}
