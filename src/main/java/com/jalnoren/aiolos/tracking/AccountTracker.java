package com.jalnoren.aiolos.tracking;

import com.jalnoren.aiolos.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account field changes (set or cleared) since the last delivered upload, sent as
 * "account": {"data": [...]}.
 */
public class AccountTracker {

    private static final AccountTracker instance = new AccountTracker();
    private JSONArray changes = new JSONArray();

    private AccountTracker() {
    }

    public static AccountTracker getInstance() {
        return instance;
    }

    /** Notes a change of a field: its tag, its new value ("" when cleared) and the time. */
    public synchronized void record(String tag, String value) {
        try {
            JSONObject change = new JSONObject();
            change.put("tag", tag);
            change.put("val", value);
            change.put("stm", TimeUtil.now());
            changes.put(change);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The changes, or null when there are none. */
    public synchronized JSONArray getAccountData() {
        if (changes.length() == 0) {
            return null;
        }
        try {
            return new JSONArray(changes.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void clearAccount() {
        changes = new JSONArray();
    }
}
