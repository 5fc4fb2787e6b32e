package com.jalnoren.bbmodule.system.route;

import org.json.JSONObject;

/**
 * One request of the game to a route handler: the action, its parameters, the callback the answer
 * goes to and an optional byte payload. The handler writes its answer to response.
 */
public class RouteRequest {

    public String action;
    public JSONObject params;
    public String callbackName;
    public String byteValue;
    public BBRouteResponse response;

    private String body;

    public RouteRequest(String action, JSONObject params) {
        this.action = action;
        this.params = params;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
