/*
 * Stand-in for the parental check's title service: the title request
 * (UrlUtil.getPayVerifyTitle()) is answered with the title held in stubs/data/verify/title.json.
 */
package com.jalnoren.stubs.server;

public class VerifyEndpoints {

    /** The path of UrlUtil.getPayVerifyTitle(). */
    public static final String TITLE_PATH = "/api.php/v4/get_pay_verify_title";

    static void register(StubServer server) {
        server.handle(TITLE_PATH, exchange -> exchange.json(StubServer.readData("verify/title.json")));
    }
}
