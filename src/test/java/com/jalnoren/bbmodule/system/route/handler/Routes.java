/*
 * Shared helpers for the route handler tests. call builds a RouteRequest from an action name and a
 * JSON text, runs the handler, and hands back the response's value. The constants hold the status
 * values that tests compare against. Recorder notes each call into one static list that the tests
 * clear and compare.
 */
package com.jalnoren.bbmodule.system.route.handler;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteStatus;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Plays the game: dispatches one request to a handler and reads its answer. */
public final class Routes {
    /**
     * Read once from RouteStatus when the class loads, so tests compare plain strings.
     */
    static final String OK = RouteStatus.success().getValue();
    static final String FAIL = RouteStatus.fail().getValue();
    static final String INVALID = RouteStatus.invalidParam().getValue();

    /** The answer, null when none was set. */
    static String call(RouteHandler handler, String action, String params) {
        try {
            // The tests pass unquoted keys and single-quoted values such as "{kind:'3'}", which
            // the org.json parser accepts.
            RouteRequest request = new RouteRequest(action, new JSONObject(params));
            handler.handle(request);
            return request.response == null ? null : request.response.getValue();
        } catch (JSONException e) {
            // A malformed parameter text is a mistake in the test itself, so it is rethrown
            // unchecked and test methods need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    static String json(Object value) {
        return new Gson().toJson(value);
    }

    /** Stands in for a plugin reached by name and notes each call as "Name.method args". */
    public static class Recorder {
        /**
         * Static, so it is shared by every Recorder and every test class; nothing here clears it,
         * and each test clears it before recording.
         */
        static final List<String> CALLS = new ArrayList<>();
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        /**
         * Returns the note as well, so value-returning methods answer with it; getADData("1") on
         * the "GoogleAd" recorder returns "GoogleAd.getADData 1".
         */
        private String note(String call) {
            CALLS.add(name + "." + call);
            return name + "." + call;
        }

        public void showExitGameDialog() { note("showExitGameDialog"); }
        public void showVerify(int kind, String place) { note("showVerify " + kind + " " + place); }
        public void showRest() { note("showRest"); }
        public void showParentCenter() { note("showParentCenter"); }
        public void openLocalBox() { note("openLocalBox"); }
        /**
         * The note is never null, so this always returns true after recording.
         */
        public boolean isOpenLocalBox() { return note("isOpenLocalBox") != null; }
        public void openWebNavigator(String url, int type) { note("openWebNavigator " + url + " " + type); }
        public void requestAdList(String type) { note("requestAdList " + type); }
        public void handleLocalData(String type) { note("handleLocalData " + type); }
        public String getADData(String kind) { return note("getADData " + kind); }
        public boolean isInspireOpen() { return note("isInspireOpen") != null; }
        public String gameGetSoundPath() { return note("gameGetSoundPath"); }
        /**
         * Wraps the JSON-encoded note in brackets; kind "19" on "AdManager" gives
         * ["AdManager.default 19"], the text the platform test expects unchanged.
         */
        public String getDefaultSelfAdData(String kind) { return "[" + json(note("default " + kind)) + "]"; }
    }
}
