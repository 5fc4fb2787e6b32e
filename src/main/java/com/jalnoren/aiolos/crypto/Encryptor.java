/*
 * Encrypts a text under a key into one string: encrypt draws a fresh IV for every call, seals the
 * text, and appendHex then writes the IV before the cipher text, so a reader splits off the first
 * 32 hex characters as the IV.
 */
package com.jalnoren.aiolos.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload encryption: AES/CBC/PKCS5Padding with the key's UTF-8 bytes and a random IV. The result
 * is the lower-case hex of the IV followed by the cipher text.
 */
public class Encryptor {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Encryptor() {
    }

    public static String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            // PKCS5 pads to whole 16-byte blocks, so a 5-byte text seals to 16 bytes and the
            // result has 64 hex characters.
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder((iv.length + sealed.length) * 2);
            appendHex(out, iv);
            appendHex(out, sealed);
            return out.toString();
        } catch (GeneralSecurityException e) {
            // A key whose UTF-8 form is not 16, 24 or 32 bytes fails in init and ends up here as
            // an unchecked exception.
            throw new IllegalStateException("encrypt: " + e, e);
        }
    }

    private static void appendHex(StringBuilder out, byte[] bytes) {
        for (byte b : bytes) {
            // The masks keep sign extension out, so the byte 0xff gives "ff".
            out.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
    }
}
