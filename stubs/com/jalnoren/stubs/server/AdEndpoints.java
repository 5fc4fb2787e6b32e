/*
 * Stand-in for the ad and token services (UrlUtil.getUrl4PublicKey, getUrl4Token,
 * AdConfigSource.getConfigUrl, AdLoader.getAdListUrl). It makes an RSA key pair at start and
 * issues its public key; the token call unwraps the client's AES key with the private key,
 * decrypts the dsn and issues a token; the config and the ad lists come from stubs/data/ad/.
 * A domestic ad list request must carry a token it issued (double RSA-wrapped) and its AES key,
 * and its answer is encrypted with that key; an international one ("jalnoren") is plain.
 */
package com.jalnoren.stubs.server;

import com.jalnoren.utils.AESUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class AdEndpoints {

    public static final String PUBLIC_KEY_PATH = "/api.php/v4/get_public_key";
    public static final String TOKEN_PATH = "/api.php/v4/get_token";
    public static final String CONFIG_PATH = "/api.php/v4/get_ad_config";
    public static final String LIST_PATH = "/api.php/v4/get_ad_list";

    private static final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    /** Issued token to the client public key it was issued for. */
    private static final Map<String, PublicKey> tokens = new ConcurrentHashMap<>();
    private static KeyPair keyPair;

    static void register(StubServer server) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.handle(PUBLIC_KEY_PATH, exchange -> {
            count(PUBLIC_KEY_PATH);
            String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                    .encodeToString(keyPair.getPublic().getEncoded());
            JsonObject data = new JsonObject();
            data.addProperty("pubkey", "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----");
            exchange.json(answer("1", data));
        });
        server.handle(TOKEN_PATH, exchange -> {
            count(TOKEN_PATH);
            Map<String, String> params = exchange.params();
            try {
                String aesKey = rsaDecrypt(params.get("tmpkey"), keyPair.getPrivate());
                String dsn = AESUtils.Decrypt(params.get("dsn"), aesKey);
                if (dsn.isEmpty()) {
                    exchange.json(answer("0", null));
                    return;
                }
                PublicKey clientKey = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(params.get("pubkey"))));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, clientKey);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                exchange.json(answer("1", data));
            } catch (Exception e) {
                exchange.json(answer("0", null));
            }
        });
        server.handle(CONFIG_PATH, exchange -> {
            count(CONFIG_PATH);
            Map<String, String> params = exchange.params();
            if (isEmpty(params.get("package"))) {
                exchange.json(answer("0", null));
                return;
            }
            JsonObject configs = JsonParser.parseString(StubServer.readData("ad/config.json")).getAsJsonObject();
            String channel = params.get("channel");
            JsonElement config = configs.has(channel) ? configs.get(channel) : configs.get("default");
            exchange.json(answer("1", config));
        });
        server.handle(LIST_PATH, exchange -> {
            count(LIST_PATH);
            Map<String, String> params = exchange.params();
            if ("jalnoren".equals(params.get("key"))) {
                // International: data is plain {"list": slot}; the slot's GoogleDataBean is answered.
                String slot = JsonParser.parseString(params.get("data")).getAsJsonObject().get("list").getAsString();
                JsonObject lists = JsonParser.parseString(StubServer.readData("ad/international.json")).getAsJsonObject();
                exchange.json(lists.has(slot) ? answer("1", lists.get(slot)) : answer("0", null));
                return;
            }
            try {
                String aesKey = rsaDecrypt(params.get("sign"), keyPair.getPrivate());
                String token = unwrapToken(params.get("key"));
                // data: {"list":"package|2|channel|area|0|age"}
                String list = JsonParser.parseString(AESUtils.Decrypt(params.get("data"), aesKey)).getAsJsonObject()
                        .get("list").getAsString();
                String[] parts = list.split("\\|", -1);
                if (token == null || parts.length < 6 || isEmpty(parts[0])) {
                    exchange.json(answer("0", null));
                    return;
                }
                JsonObject lists = JsonParser.parseString(StubServer.readData("ad/domestic.json")).getAsJsonObject();
                JsonElement slots = lists.has(parts[2]) ? lists.get(parts[2]) : lists.get("default");
                JsonObject data = new JsonObject();
                data.addProperty("age", parts[5]);
                data.add("list", slots);
                exchange.json(answer("1", AESUtils.Encrypt(data.toString(), aesKey)));
            } catch (Exception e) {
                exchange.json(answer("0", null));
            }
        });
    }

    /** How many requests the path was sent. */
    public static int requests(String path) {
        AtomicInteger n = requests.get(path);
        return n == null ? 0 : n.get();
    }

    private static void count(String path) {
        requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
    }

    /**
     * The key is the token encrypted with the client's private key, then with this server's public
     * key; it gives the token when one of the issued tokens' client keys opens it, else null.
     */
    private static String unwrapToken(String key) throws Exception {
        String inner = rsaDecrypt(key, keyPair.getPrivate());
        for (Map.Entry<String, PublicKey> entry : tokens.entrySet()) {
            try {
                if (entry.getKey().equals(rsaDecrypt(inner, entry.getValue()))) {
                    return entry.getKey();
                }
            } catch (Exception e) {
                // another client's key
            }
        }
        return null;
    }

    private static String answer(String status, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        if (data instanceof JsonElement) {
            json.add("data", (JsonElement) data);
        } else if (data != null) {
            json.addProperty("data", data.toString());
        }
        return json.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Reverses the client's block-wise RSA: Base64 text in blocks of the key's byte size. */
    private static String rsaDecrypt(String data, Key key) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(data);
        int block = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < bytes.length; offset += block) {
            out.write(cipher.doFinal(bytes, offset, Math.min(block, bytes.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
