/*
 * Stand-in for the GDT ad SDK plugin ("GDT", advertiser type 13): banner and startup ads as plain
 * views (see PlainAdNetwork).
 */
package com.jalnoren.stubs.ads;

public class GdtPlugin extends PlainAdNetwork {

    public GdtPlugin() {
        super("GDT", 0xFF2EB872);
    }
}
