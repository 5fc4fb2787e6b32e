/*
 * Stand-in for the resource host's self-ad images: serves the files that
 * SelfAdManager.downloadImage fetches (UrlUtil.getUrl4ResourceUrl() + the image's path
 * "/selfad/<file>") from stubs/data/selfad/.
 */
package com.jalnoren.stubs.server;

class SelfAdEndpoints {

    static void register(StubServer server) {
        server.handle("/selfad/", exchange -> exchange.file(StubServer.data(exchange.path().substring(1))));
    }
}
