/*
 * Each request line is split into route name, action and parameter JSON. The route name selects a
 * new handler. After each request, the main looper is drained so that work the handler posted runs
 * before the response and any body are printed.
 */
package com.jalnoren.example;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.handler.EventRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.PlatformRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.RouteHandler;
import com.jalnoren.bbmodule.system.route.handler.SystemRouteHandler;
import com.jalnoren.stubs.server.StubServer;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The example: plays the game's part. Boots App under Robolectric with the stand-in server and
 * passes each route request of the "routes" setting ("route action {json}", one per line or
 * separated by ";;") to its route handler, printing the response.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteExample {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void run() throws Exception {
        String routes = System.getProperty("routes", "system getPackageName {}");
        // "system getPackageName {};;platform showRest" gives two requests, just as the same two
        // lines separated by a newline would.
        for (String line : routes.split("\n|;;")) {
            // A limit of 3 keeps parameter JSON that contains spaces whole as the third part.
            String[] parts = line.trim().split("\\s+", 3);
            // Blank lines and lines with only a route name are skipped; a missing JSON part
            // becomes "{}".
            if (parts.length < 2) {
                continue;
            }
            RouteHandler handler = handler(parts[0]);
            RouteRequest request = new RouteRequest(parts[1], new JSONObject(parts.length > 2 ? parts[2] : "{}"));
            handler.handle(request);
            // Without this, callbacks the handler posted to the main thread would not have run
            // yet, and the printed response or body could be missing.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println(parts[0] + " " + parts[1] + " -> " + request.response
                    + (request.getBody() != null ? " body: " + request.getBody() : ""));
        }
    }

    private static RouteHandler handler(String route) {
        switch (route) {
            case "system":
                return new SystemRouteHandler(route);
            case "platform":
                return new PlatformRouteHandler(route);
            case "event":
                return new EventRouteHandler(route);
            default:
                // An unknown route name fails the run instead of skipping the line.
                throw new IllegalArgumentException("unknown route " + route + " (system, platform or event)");
        }
    }
}
