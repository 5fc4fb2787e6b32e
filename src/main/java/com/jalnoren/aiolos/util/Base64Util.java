package com.jalnoren.aiolos.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    private Base64Util() {
    }

    /** Standard Base64 (no line breaks) of the text's UTF-8 bytes. */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
