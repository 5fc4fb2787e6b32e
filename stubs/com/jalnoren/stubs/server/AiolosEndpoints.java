/*
 * Stand-in for the Aiolos log server: the log endpoint (GET gives the server time in a
 * "timestamp" header; POST takes the form field "data", reverses Base64 and the AES encryption
 * with the SDK's CryptoKey, keeps the decrypted JSON and answers {"status": ...}) and the config
 * endpoint (for a request that names its app key, region, switches and AB groups from
 * stubs/data/aiolos/config.json; else status "0").
 */
package com.jalnoren.stubs.server;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.util.CryptoKey;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AiolosEndpoints {

    /** The log url's path: the hidden part is taken as the app sends it. */
    public static final String LOG_PATH = "/PtRYi3sp7TOR69UrKEIicA==/index.php/Api/Log/revice";

    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    /** The status the log endpoint answers a POST with; "1" takes the upload. */
    public static volatile String status = "1";

    static void register(StubServer server) {
        server.handle(LOG_PATH, AiolosEndpoints::log);
        server.handle(Aiolos.CONFIG_PATH, exchange -> {
            String appKey = exchange.params().get("aky");
            exchange.json(appKey == null || appKey.isEmpty() ? "{\"status\":\"0\"}" : StubServer.readData("aiolos/config.json"));
        });
    }

    private static void log(StubServer.Exchange exchange) throws IOException {
        exchange.header("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (!"POST".equals(exchange.method())) {
            exchange.send(200, new byte[0]);
            return;
        }
        String data = exchange.params().get("data");
        if (data == null) {
            exchange.send(400, new byte[0]);
            return;
        }
        // The answer is the status in force when the upload arrives, taken before the upload is kept
        // and seen by readers.
        String answer = status;
        try {
            RECEIVED.add(decrypt(data));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            exchange.send(400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.json("{\"status\":\"" + answer + "\"}");
    }

    /** Reverses Base64 (of the hex text) and AES/CBC (IV first) with the shared key. */
    static String decrypt(String data) throws GeneralSecurityException {
        String hex = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoKey.getKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(bytes, 0, 16));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }

    /** The decrypted JSON of every upload and activation post so far, oldest first. */
    public static List<String> received() {
        return new ArrayList<>(RECEIVED);
    }
}
