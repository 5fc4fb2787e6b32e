package com.jalnoren.aiolos.util;

/**
 * The AES-128 key shared with the log server for the upload payload.
 */
public class CryptoKey {

    private static final String KEY = "aiolos#jalnoren!";

    private CryptoKey() {
    }

    /** The 16-character key; its UTF-8 bytes are the AES key. */
    public static String getKey() {
        return KEY;
    }
}
