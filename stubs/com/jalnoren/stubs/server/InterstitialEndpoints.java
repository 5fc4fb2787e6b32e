/*
 * Stand-in for the interstitial (BIAP) ad config service: answers a request that names its app
 * (packname) with the item list held in stubs/data/interstitial/biap_data.json, any other with
 * status "0", and counts the requests it is sent.
 */
package com.jalnoren.stubs.server;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class InterstitialEndpoints {

    /** The path of UrlUtil.getBIAPData(). */
    public static final String CONFIG_PATH = "/api.php/v4/get_biap_data";
    /** The slot key of interstitials in the answer's data. */
    private static final String SLOT = "21";

    private static final AtomicInteger requests = new AtomicInteger();
    private static volatile Map<String, String> lastParams = Collections.emptyMap();

    static void register(StubServer server) {
        server.handle(CONFIG_PATH, exchange -> {
            lastParams = exchange.params();
            requests.incrementAndGet();
            String packName = lastParams.get("packname");
            if (packName == null || packName.isEmpty()) {
                exchange.json("{\"status\":\"0\"}");
                return;
            }
            String items = StubServer.readData("interstitial/biap_data.json");
            exchange.json("{\"status\":\"1\",\"data\":[{\"" + SLOT + "\":" + items + "}]}");
        });
    }

    /** How many config requests were answered. */
    public static int requests() {
        return requests.get();
    }

    /** The parameters of the latest config request (packname, country, version_code, platform). */
    public static Map<String, String> lastParams() {
        return lastParams;
    }
}
