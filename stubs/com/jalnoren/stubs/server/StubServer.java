/*
 * Stand-in server: plays the app's back-end services (the Aiolos log server, the ad and token
 * services, the verify title, the sound pack and the file downloads) on a free loopback port.
 * start() points the app's requests at it through the "jalnoren.server" setting.
 */
package com.jalnoren.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The setting that points every request of the app at this server. */
    public static final String SETTING = "jalnoren.server";
    /** Where the server's data files lie, relative to the project's folder. */
    public static final File DATA = new File("stubs/data");

    public interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    private static StubServer current;
    private final HttpServer server;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        registerAll();
    }

    /** Starts the server (once) and sets the app's server setting to it. */
    public static synchronized StubServer start() {
        if (current == null) {
            try {
                current = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            current.server.start();
        }
        System.setProperty(SETTING, current.baseUrl());
        return current;
    }

    public static synchronized StubServer get() {
        return current;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
        current = null;
        System.clearProperty(SETTING);
    }

    private void registerAll() {
        // endpoints
        VerifyEndpoints.register(this);
        AiolosEndpoints.register(this);
        AdEndpoints.register(this);
        InterstitialEndpoints.register(this);
        SoundEndpoints.register(this);
        SelfAdEndpoints.register(this);
    }

    /** Answers requests whose path starts with the given path. */
    public void handle(String path, Handler handler) {
        server.createContext(path, http -> {
            try {
                handler.handle(new Exchange(http));
            } catch (Exception e) {
                byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                http.sendResponseHeaders(500, body.length);
                http.getResponseBody().write(body);
            } finally {
                http.close();
            }
        });
    }

    public static File data(String name) {
        return new File(DATA, name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    /** One request and its answer. */
    public static class Exchange {
        public final HttpExchange http;
        private byte[] body;

        Exchange(HttpExchange http) {
            this.http = http;
        }

        public String method() {
            return http.getRequestMethod();
        }

        public String path() {
            return http.getRequestURI().getPath();
        }

        public byte[] body() throws IOException {
            if (body == null) {
                InputStream in = http.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        /** The query's parameters and, for a form post, the form's fields. */
        public Map<String, String> params() throws IOException {
            Map<String, String> params = new LinkedHashMap<>();
            parse(http.getRequestURI().getRawQuery(), params);
            String type = http.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body(), StandardCharsets.UTF_8), params);
            }
            return params;
        }

        private static void parse(String query, Map<String, String> into) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public void header(String name, String value) {
            http.getResponseHeaders().add(name, value);
        }

        public void send(int status, byte[] body) throws IOException {
            http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = http.getResponseBody();
            out.write(body);
        }

        public void json(String json) throws IOException {
            header("Content-Type", "application/json; charset=utf-8");
            send(200, json.getBytes(StandardCharsets.UTF_8));
        }

        public void file(File file) throws IOException {
            if (!file.isFile()) {
                send(404, new byte[0]);
                return;
            }
            send(200, Files.readAllBytes(file.toPath()));
        }
    }
}
