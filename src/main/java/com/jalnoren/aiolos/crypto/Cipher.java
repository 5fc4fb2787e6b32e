package com.jalnoren.aiolos.crypto;

/**
 * Path parts of the SDK's urls.
 */
public class Cipher {

    private Cipher() {
    }

    /** Hands the hidden text on as it is given (no decoding here). */
    public static String decode(String text) {
        return text;
    }

    /** Joins a base url and a path part with one "/". */
    public static String join(String base, String part) {
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (part.startsWith("/")) {
            part = part.substring(1);
        }
        return base + "/" + part;
    }
}
