/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the 16-byte digest as 32 lower-case hex
 * characters; a null input is hashed as the text "null".
 */
package com.jalnoren.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class MD5 {

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String MD5Encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The high nibble comes first and is masked after the signed shift: byte 0xAB
                // (-85) gives 'a' then 'b'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
