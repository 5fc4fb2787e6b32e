/*
 * Builds the fixed status answers a route handler returns to the game. Each public factory passes
 * its code and message to status, which puts them into a JSON object and wraps its text in a
 * BBRouteResponse; success() gives code 0 with msg "success".
 */
package com.jalnoren.bbmodule.system.route;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status answers of the routes: {"code":..,"msg":".."}.
 */
public class RouteStatus {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_INVALID_PARAM = -2;

    public static BBRouteResponse success() {
        return status(CODE_SUCCESS, "success");
    }

    public static BBRouteResponse fail() {
        return status(CODE_FAIL, "fail");
    }

    public static BBRouteResponse invalidParam() {
        return status(CODE_INVALID_PARAM, "invalid param");
    }

    private static BBRouteResponse status(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            // A JSONException is only printed, so a response is still returned, holding whatever
            // keys were put before the failure.
            e.printStackTrace();
        }
        return new BBRouteResponse(json.toString());
    }
}
