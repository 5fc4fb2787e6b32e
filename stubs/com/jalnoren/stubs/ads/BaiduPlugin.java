/*
 * Stand-in for the Baidu ad SDK plugin ("Baidu", advertiser types 2 and 12): banner and startup
 * ads as plain views (see PlainAdNetwork).
 */
package com.jalnoren.stubs.ads;

public class BaiduPlugin extends PlainAdNetwork {

    public BaiduPlugin() {
        super("Baidu", 0xFF2E6BE6);
    }
}
