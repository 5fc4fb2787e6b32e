package com.jalnoren.helper;

import android.util.Base64;

import com.jalnoren.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the token exchange. init() makes the client's key pair; the client public key is sent
 * as Base64 of its X.509 form. Texts are encrypted as UTF-8 bytes in blocks of (key bytes - 11)
 * with RSA/ECB/PKCS1Padding, the blocks' results joined and given as Base64 text; a failure gives "".
 */
public class RSACodeHelper {
    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 1024;

    private PublicKey clientPubKey;
    private PrivateKey clientPriKey;

    public void init() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
            generator.initialize(KEY_SIZE);
            KeyPair pair = generator.generateKeyPair();
            clientPubKey = pair.getPublic();
            clientPriKey = pair.getPrivate();
        } catch (Exception e) {
            LogUtil.e("RSA init fail:" + e);
        }
    }

    /**
     * Base64 of the client public key, or "" before init.
     */
    public String getClentPubKey() {
        if (clientPubKey == null) {
            return "";
        }
        return Base64.encodeToString(clientPubKey.getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Encrypts with the server public key, given as the Base64 body of its PEM (line breaks are
     * allowed).
     */
    public String serverPubEncrypt(String data, String serverPubKey) {
        try {
            byte[] keyBytes = Base64.decode(serverPubKey.replaceAll("\\s", ""), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
            return encrypt(data, key);
        } catch (Exception e) {
            LogUtil.e("RSA server encrypt fail:" + e);
            return "";
        }
    }

    /**
     * Encrypts with the client private key, so the server reverses it with the client public key.
     */
    public String clientPriEncrypt(String data) {
        if (clientPriKey == null) {
            return "";
        }
        try {
            return encrypt(data, clientPriKey);
        } catch (Exception e) {
            LogUtil.e("RSA client encrypt fail:" + e);
            return "";
        }
    }

    private static String encrypt(String data, Key key) throws Exception {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        int block = (((RSAKey) key).getModulus().bitLength() + 7) / 8 - 11;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < bytes.length; offset += block) {
            out.write(cipher.doFinal(bytes, offset, Math.min(block, bytes.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
