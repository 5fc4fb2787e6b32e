package com.jalnoren.bbmodule.system.route;

/**
 * The answer of a route handler to the game: the text handed back to the callback.
 */
public class BBRouteResponse {

    private final String value;

    public BBRouteResponse(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
